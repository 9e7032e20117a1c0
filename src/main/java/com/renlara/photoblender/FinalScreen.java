/*
 * Shows the finished picture, saves it as a PNG and shares it, with ad and promotion content
 * around it. onCreate copies the static finalBitmap, which the editor sets before starting this
 * screen, into an ARGB_8888 bitmap drawn through finalCanvas. saveBitmap writes that copy into a
 * folder named after the app and sets isSave, which share and onBackPressed both depend on. The
 * action field carries the chosen share target from the click handler into share and setPackage.
 * Ads and the promoted-app list load asynchronously, and their callbacks toggle waitLayout and
 * fill the promotion views.
 */
package com.renlara.photoblender;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.renlara.photoblender.more_apps.AppsData;
import com.renlara.photoblender.more_apps.LoadAppData;
import com.renlara.photoblender.more_apps.LoadAppDataCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FinalScreen extends AppCompatActivity implements RewardedVideoAdListener, LoadAppDataCallback {
    /**
     * Same size as finalBitmap and the bitmap that actually gets saved. It stays null when no
     * picture arrived, which saveBitmap checks.
     */
    Bitmap finalTransBitmap;
    ImageView imageView = null;
    public static Bitmap finalBitmap;
    float screenDensity;
    int width, height;
    String localPath;
    /**
     * Stays -1 until a share button is tapped. The values 0 to 2 pick a fixed target app in
     * setPackage, and 3 opens the system chooser.
     */
    int action = -1;
    private InterstitialAd mInterstitialAd;
    RelativeLayout waitLayout;
    /**
     * The last PNG written by saveBitmap. share builds its content URI from this file.
     */
    File file;
    LinearLayout video_layout;
    /**
     * Once true, later share and download taps reuse the same file instead of writing a new one.
     */
    boolean isSave = false;
    Canvas finalCanvas;
    RewardedVideoAd mRewardedVideoAd;
    ImageView game;
    ImageView app_1, app_2;
    ImageView selfie, photoEditor;
    TextView text_1, text_2;
    AdView adView;
    LinearLayout appAdLayout;
    /**
     * Makes the rating prompt appear only on the first back press after saving.
     */
    boolean isFirst = false;
    ArrayList<AppsData> appsDataArrayList;
    AdScreen adScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_final_screen);
        screenDensity = getResources().getDisplayMetrics().density;
        isFirst = false;
        // Counts visits to this screen in shared static state.
        PickerActivity.count++;
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        adView = findViewById(R.id.pic_banner_final);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The save folder is the external storage root plus the app name and a trailing slash.
        // Saved file names are appended directly to it.
        localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/";
        imageView = findViewById(R.id.finalImage);
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        findViewById(R.id.facebook).setOnClickListener(clickListener);
        findViewById(R.id.insta).setOnClickListener(clickListener);
        findViewById(R.id.whatsapp).setOnClickListener(clickListener);
        findViewById(R.id.more).setOnClickListener(clickListener);
        findViewById(R.id.download).setOnClickListener(clickListener);
        findViewById(R.id.result_back).setOnClickListener(clickListener);
        video_layout = findViewById(R.id.video_layout);
        video_layout.setOnClickListener(clickListener);
        waitLayout = findViewById(R.id.wait_layout);
        File file = new File(localPath);
        if (!file.exists()) file.mkdirs();
        adScreen = new AdScreen(FinalScreen.this);
        appAdLayout = findViewById(R.id.appAdLayout);
        // The rewarded-video button is shown only when AdScreen reports a network connection.
        if (adScreen.isNetworkConnected()) {
            video_layout.setVisibility(View.VISIBLE);
        }
        // Without a picture, no copy is made and finalCanvas stays null. addLogo runs only in this
        // branch, and saveBitmap later reports that no image was found.
        if (FinalScreen.finalBitmap != null) {
            finalTransBitmap = Bitmap.createBitmap(FinalScreen.finalBitmap.getWidth(), FinalScreen.finalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            finalCanvas = new Canvas(finalTransBitmap);
            addLogo();
        } else {
            Toast.makeText(this, "Please Try Again No Image Found", Toast.LENGTH_LONG).show();
        }
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.fullscreen_id));
        // Starts loading a rewarded ad as soon as the screen opens. Its loaded callback shows the
        // ad, and a load failure falls back to the interstitial in loadAd.
        loadRewardedVideoAd();
        game = findViewById(R.id.game);
        game.setOnClickListener(clickListener);
        // Loads the promoted-app list on the thread-pool executor. onAppDataLoaded receives the
        // result and fills the views looked up below.
        new LoadAppData(this,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        app_1 = findViewById(R.id.app_1);
        app_2 = findViewById(R.id.app_2);
        text_1 = findViewById(R.id.text_1);
        text_2 = findViewById(R.id.text_2);
        app_1.setOnClickListener(clickListener);
        app_2.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.game:
                    openPortal();
                    break;
                // The two promotion buttons use entries 0 and 1 of the list that onAppDataLoaded
                // stored.
                case R.id.app_1:
                    selectAppPackage(appsDataArrayList.get(0).getPackageName());
                    break;
                case R.id.app_2:
                    selectAppPackage(appsDataArrayList.get(1).getPackageName());
                    break;
                case R.id.result_back:
                    onBackPressed();
                    break;
                case R.id.insta:
                    // Each share button sets its target, saves at most once, then shares. share
                    // does nothing if the save failed.
                    action = 2;
                    if (!isSave) saveBitmap();
                    share();
                    break;
                case R.id.facebook:
                    action = 1;
                    if (!isSave) saveBitmap();
                    share();
                    break;
                case R.id.video_layout:
                    loadRewardedVideoAd();
                    waitLayout.setVisibility(View.VISIBLE);
                    break;
                // Saves, then starts loading a rewarded ad, which is shown as soon as it loads.
                case R.id.download:
                    if (!isSave) saveBitmap();
                    loadRewardedVideoAd();
                    break;
                case R.id.more:
                    action = 3;
                    if (!isSave) saveBitmap();
                    share();
                    break;
                case R.id.whatsapp:
                    action = 0;
                    if (!isSave) saveBitmap();
                    share();
                    break;
            }
        }
    };
    @Override
    public void onAppDataLoaded(ArrayList<AppsData> appsDataArrayList) {
        this.appsDataArrayList=appsDataArrayList;
        Glide.with(this).load(appsDataArrayList.get(0).getThumbUrl()).into(app_1);
        Glide.with(this).load(appsDataArrayList.get(1).getThumbUrl()).into(app_2);
        text_1.setText(""+appsDataArrayList.get(0).getName());
        text_2.setText(""+appsDataArrayList.get(1).getName());
        Animation fadeIn=AnimationUtils.loadAnimation(this,R.anim.fade_in);
        app_1.startAnimation(fadeIn);
        Animation fadeIn2=AnimationUtils.loadAnimation(this,R.anim.fade_in);
        app_2.startAnimation(fadeIn2);
        Animation fadeIn3=AnimationUtils.loadAnimation(this,R.anim.fade_in);
        game.startAnimation(fadeIn3);
        appAdLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The interstitial fallback, used when the rewarded ad fails. It is shown as soon as it loads,
     * and a failure just hides the waiting overlay.
     */
    public void loadAd() {
        waitLayout.setVisibility(View.VISIBLE);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                waitLayout.setVisibility(View.GONE);
                Log.d("TAG", "Error" + mInterstitialAd.getMediationAdapterClassName());
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                waitLayout.setVisibility(View.GONE);
                mInterstitialAd.show();
            }
        });
    }
    public void saveBitmap() {
        if (finalTransBitmap == null) {
            Toast.makeText(this, "Please Try Again No Image Found", Toast.LENGTH_LONG).show();
            return;
        }
        // Each save gets its name from the current time in milliseconds plus ".png".
        String name = System.currentTimeMillis() + ".png";
        try {
            file = new File(localPath + name);
            FileOutputStream out = new FileOutputStream(file);
            try {
                // compress reports a failed write, such as a full storage, by returning false.
                if (!finalTransBitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                    throw new IOException("PNG not written");
                out.flush();
            } finally {
                out.close();
            }
            // Set once the file is written, so a failed write is tried again on the next tap.
            isSave = true;
            // The media scanner broadcast makes gallery apps list the new file.
            Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            i.setData(Uri.fromFile(file));
            FinalScreen.this.sendBroadcast(i);
            Toast.makeText(this, "Image saved to " + file.getAbsolutePath(),
                    Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The authority string has to match a FileProvider declared in the manifest, and the file must
     * lie under one of its configured paths, or getUriForFile throws IllegalArgumentException.
     */
    public void share() {
        // Only a saved picture is shared; saveBitmap has told the user why it isn't.
        if (!isSave) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri data = FileProvider.getUriForFile(FinalScreen.this, "com.renlara.photoblender.provider", file);
        intent.setType("image/*");
        // Action 3 lets the user pick any app. Every other value targets one fixed package, and
        // ActivityNotFoundException is thrown when that app isn't installed.
        if (action==3) {
            intent.putExtra(Intent.EXTRA_STREAM, data);
            startActivity(Intent.createChooser(intent, "Share Image "));
        } else {
            setPackage(intent);
            intent.putExtra(Intent.EXTRA_STREAM, data);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "App is not install", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Maps 0, 1 and 2 to fixed app package names. Action 3 or -1 leaves the intent open to any app
     * that accepts an image.
     */
    public void setPackage(Intent intent) {
        switch (action) {
            case 0:
                intent.setPackage("com.whatsapp");
                break;
            case 1:
                intent.setPackage("com.facebook.katana");
                break;
            case 2:
                intent.setPackage("com.instagram.android");
                break;
            case 3:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Hides the waiting overlay and plays the ad at once, so the video appears without any
        // further tap.
        if (mRewardedVideoAd.isLoaded()) {
            waitLayout.setVisibility(View.GONE);
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // The failure path moves on to the interstitial, which shows the waiting overlay again
        // while it loads.
        loadAd();
    }

    /**
     * Shows the waiting overlay, which stays up until the loaded callback hides it or the fallback
     * interstitial's callbacks do.
     */
    private void loadRewardedVideoAd() {
        waitLayout.setVisibility(View.VISIBLE);
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    public void removeLogo() {
        // The canvas is cleared before each redraw so transparent pixels don't keep earlier
        // content; both logo methods draw the same result.
        finalCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        finalCanvas.drawBitmap(finalBitmap, 0, 0, null);
        imageView.setImageBitmap(finalTransBitmap);
    }

    public void addLogo() {
        // Needs finalCanvas, so it is only called after finalBitmap was non-null in onCreate.
        // Drawing at 0,0 onto a canvas of the same size gives a pixel-for-pixel copy.
        finalCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        finalCanvas.drawBitmap(finalBitmap, 0, 0, null);
        imageView.setImageBitmap(finalTransBitmap);
    }

    @Override
    public void onBackPressed() {
        // Tracing after a save: the first back press shows the rating dialog and stays on this
        // screen if the app isn't rated, and the second press leaves. If the app is already rated,
        // the first press leaves. Without a save, back always leaves.
        if (isSave) {
            if (!isFirst) {
                if (!adScreen.isAppRated()) {
                    adScreen.rateDialogHandler();
                } else {
                    super.onBackPressed();
                }
                isFirst = true;
            } else super.onBackPressed();
        } else super.onBackPressed();
    }

    /**
     * Opens a fixed web page in a Custom Tab bound to one browser package, then sends a one-off
     * PUT request whose response is only logged.
     */
    private void openPortal() {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.intent.setPackage("com.android.chrome");
        customTabsIntent.launchUrl(FinalScreen.this, Uri.parse("https://games.gamezop.com/?id=YOUR_GAMEZOP_ID"));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(
                Request.Method.PUT,
                "http://bit.ly/2lWnhYl",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }
        );
        // Each call builds its own RequestQueue, so stopping it after the single request finishes
        // shuts down that queue's worker threads.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);

    }

    /**
     * Tries the market: URI first and falls back to the web store page when no app handles it,
     * then records the tap with sendCounter.
     */
    public void selectAppPackage(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
        sendCounter();
    }
    /**
     * Works like the request in openPortal: one PUT on a fresh queue that stops itself once the
     * request finishes. Errors are ignored.
     */
    public void sendCounter(){
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(
                Request.Method.PUT,
                "http://bit.ly/2VBRQjY",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }
        );
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }
}
