/*
 * Shows a full-screen, untitled list that grows while a background task is running. The adapter is
 * built over the same adInfos list that onAdLoaded appends to, so each append plus its insert
 * notice keeps the list and the adapter in step. Taps are passed on through selectAppPackage to
 * AdScreen.
 */
package com.renlara.photoblender.more_apps;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlara.photoblender.AdScreen;
import com.renlara.photoblender.R;

import java.util.ArrayList;

/**
 * Lists the in-house ads that LoadInHouseAdAysnc delivers one at a time; a tap opens the ad's
 * store page.
 */
public class MoreActivity extends AppCompatActivity implements LoadAdCallback {
    ArrayList<AdInfo> adInfos = new ArrayList<>();
    MoreAppAdapter moreAppAdapter;
    AdScreen adScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_more);
        adScreen = new AdScreen(this);
        RecyclerView recyclerView = findViewById(R.id.more_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        moreAppAdapter = new MoreAppAdapter(this, adInfos);
        recyclerView.setAdapter(moreAppAdapter);
        // Started last, after the adapter is attached, so every ad handed back lands in a list the
        // RecyclerView already shows. The thread-pool executor lets it run alongside other
        // AsyncTasks instead of waiting behind them on the serial default.
        new LoadInHouseAdAysnc(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {
        adInfos.add(adInfo);
        // Announces only the one new last row, so rows already shown are not rebound.
        moreAppAdapter.notifyItemInserted(adInfos.size() - 1);
    }

    /**
     * Hands the package on to AdScreen; MoreActivityTest shows a tap ending in that package's
     * store page.
     */
    public void selectAppPackage(String packageName) {
        adScreen.selectAppPackage(packageName);
    }
}
