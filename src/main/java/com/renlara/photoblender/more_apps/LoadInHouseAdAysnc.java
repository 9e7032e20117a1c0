/*
 * Loads in-house ad entries from the URL in the ad_url string resource and reports each one to a
 * LoadAdCallback. As with the app list loader, the background step only enqueues a Volley JSON
 * request on a fresh queue, which stops itself once the request finishes. Unlike that loader, it
 * delivers each entry in its own call as it is parsed, and its own-package check is
 * case-sensitive.
 */
package com.renlara.photoblender.more_apps;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renlara.photoblender.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadInHouseAdAysnc extends AsyncTask<Void, Void, Void> {

    Context context;
    LoadAdCallback loadAdCallback;
    public LoadInHouseAdAysnc(Context context, LoadAdCallback loadAdCallback){
        this.context = context;
        this.loadAdCallback = loadAdCallback;
    }


    @Override
    protected Void doInBackground(Void... voids) {
        makeJsonObjectRequest();
        return null;
    }

    private void makeJsonObjectRequest() {

        RequestQueue requestQueue = Volley.newRequestQueue(context);

        JsonObjectRequest req = new JsonObjectRequest(context.getResources().getString(R.string.ad_url),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Entries are read from the "app" array using the keys name, package and
                    // thumb; thumb becomes the source path that the adapter later loads as the
                    // image.
                    JSONArray jsonArray = jsonObject.getJSONArray("app");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject adObject = jsonArray.getJSONObject(i);
                        AdInfo adInfo = new AdInfo();
                        adInfo.setAppName(adObject.getString("name"));
                        adInfo.setPackageName(adObject.getString("package"));
                        adInfo.setSourcePath(adObject.getString("thumb"));

                        // Skip this app itself
                        if(!adInfo.getPackageName().equals(context.getPackageName())){
                            // Delivered inside the loop, so if entry 3 of 5 lacks a key, entries 1
                            // and 2 have already reached the callback before the JSONException
                            // stops the rest.
                            loadAdCallback.onAdLoaded(adInfo);
                        }
                    }

                } catch (JSONException e) {
                    Log.d("Adscreen", "Json Error" + e.getMessage());
                    // The raw reply is logged only when parsing fails.
                    Log.d("Adscreen", "Json value" + jsonObject.toString());

                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Adscreen", "Volley Error" + error.getMessage());
            }
        });

        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(req);

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

    }
}
