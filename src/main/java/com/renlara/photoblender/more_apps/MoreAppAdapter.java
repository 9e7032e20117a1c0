/*
 * Shows the loaded ad entries as a RecyclerView list. Each row is inflated from more_app_layout
 * and shows the app name and a thumbnail that Glide fetches from the entry's source path. Tapping
 * a thumbnail passes that entry's package name to the hosting MoreActivity and fires a GET to a
 * counter address. The adapter reads the caller's list directly, so the row count and content
 * follow that list when it changes and the adapter is notified.
 */
package com.renlara.photoblender.more_apps;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.renlara.photoblender.R;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MyViewHolder> {
    float aspectRatio = 0.0f;
    Context context;
    int screenWidth;
    float screenDensity;
    /**
     * Held by reference, not copied; getItemCount and binding read it at the moment they run.
     */
    ArrayList<AdInfo> adInfos;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView thumb;


        public MyViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.filter_text);
            thumb = view.findViewById(R.id.thumbview);

        }
    }


    public MoreAppAdapter(Context context, ArrayList<AdInfo> adInfos) {
        this.context = context;
        // Width and density are read once here and are not updated later.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenDensity = context.getResources().getDisplayMetrics().density;
        this.adInfos = adInfos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.more_app_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.textView.setText(adInfos.get(position).getAppName());
        // Glide is bound to the adapter's context, so image loads follow that context's lifecycle.
        Glide.with(context).load(adInfos.get(position).getSourcePath()).into(holder.thumb);
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MoreActivity) context).selectAppPackage(adInfos.get(position).getPackageName());
                sendRequestCounter();

            }
        });

        Log.d("Tag", adInfos.get(position).getAppName());
    }


    @Override
    public int getItemCount() {
        return adInfos.size();
    }



    // Hits a counter link each time an app is picked
    public void sendRequestCounter() {
        // Each tap builds a new request queue, which stops once its request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // The reply body is ignored and both outcomes are only logged, so nothing in the tap
        // handling waits on or reacts to this request.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "http://counter.example/more-apps",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", "");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Response", "Error " + error.getMessage());
            }
        });

        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);

    }


}
