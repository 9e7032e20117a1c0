/*
 * Fetches the list of other apps from the URL in the app_request_url string resource and hands it
 * to a LoadAppDataCallback. The AsyncTask background step only builds a Volley queue and enqueues
 * one JSON request, so it returns before any reply arrives. Parsing and the callback happen later,
 * in the Volley response listener. Each run fills this instance's appsDataArrayList, and the
 * callback fires at most once, only when the whole reply parses.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAppData extends AsyncTask<Void, Void, Void> {
    String TAG = "LoadAppDataAsync";
    Context context;
    LoadAppDataCallback loadAppDataCallback;
    /**
     * Collects the parsed entries; this same list object is what the callback receives.
     */
    ArrayList<AppsData> appsDataArrayList;

    public LoadAppData(Context context, LoadAppDataCallback loadAppDataCallback) {
        this.context = context;
        this.loadAppDataCallback = loadAppDataCallback;
        appsDataArrayList = new ArrayList<>();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // Returns right after enqueueing, so the task finishing does not mean the data has
        // arrived.
        makeJsonObjectRequest();
        return null;

    }

    private void makeJsonObjectRequest() {

        // A new request queue is built on every run rather than shared; it stops once its request
        // has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        JsonObjectRequest req = new JsonObjectRequest(context.getResources().getString(R.string.app_request_url),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A missing "app" array, or any entry lacking name, url or package_name,
                    // throws here and jumps to the catch, so the callback is never called, even
                    // for entries already parsed.
                    JSONArray jsonArray = jsonObject.getJSONArray("app");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject appObject = jsonArray.getJSONObject(i);
                        AppsData appsData = new AppsData();
                        appsData.setName(appObject.getString("name"));
                        appsData.setThumbUrl(appObject.getString("url"));
                        appsData.setPackageName(appObject.getString("package_name"));

                        // Skip this app itself
                        if (!appsData.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                            appsDataArrayList.add(appsData);
                        }

                    }

                    // Called once after the loop, so a reply holding only this app's own entry
                    // yields an empty list.
                    loadAppDataCallback.onAppDataLoaded(appsDataArrayList);

                    Log.d(TAG, "Json value" + jsonObject.toString());
                } catch (JSONException e) {
                    Log.d(TAG, "Json Error" + e.getMessage());

                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures are only logged; the callback gets nothing.
                Log.d(TAG, "Volley Error" + error.getMessage());
            }
        });

        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(req);

    }

}
