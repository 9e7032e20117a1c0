/*
 * Lets the user pick a photo from the gallery or take one with the camera, decodes it in
 * onActivityResult and opens EditorActivity once a bitmap exists. The chosen URI and decoded
 * bitmap go into public static fields so other classes can read them without passing them in the
 * intent. Around that flow it loads a banner ad, builds an exit dialog with its own ad, and shows
 * an interstitial after each gallery pick. It also fills a two-tile promotion panel when
 * LoadAppData calls back through onAppDataLoaded, and sends fire-and-forget Volley PUTs when a
 * tile or the games button is tapped.
 */
package com.renlara.photoblender;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renlara.photoblender.more_apps.AppsData;
import com.renlara.photoblender.more_apps.LoadAppData;
import com.renlara.photoblender.more_apps.LoadAppDataCallback;

import java.io.File;
import java.util.ArrayList;

public class PickerActivity extends AppCompatActivity implements LoadAppDataCallback {

    /**
     * Holds the camera's target file from before the camera starts, or the gallery's returned URI
     * after a pick.
     */
    public static Uri imageUri;
    /**
     * Written only in onActivityResult; whether it is non-null there decides between opening
     * EditorActivity and showing a toast.
     */
    public static Bitmap orgBitmap;
    /**
     * These three request codes are distinct, so onActivityResult and onRequestPermissionsResult
     * can tell their replies apart.
     */
    final int CAMERA_PICK = 5;
    final int GALLERY_PICK = 7;
    final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 10;
    ImageView app_1, app_2, game;
    TextView text_1, text_2;
    RelativeLayout ad_loading;
    ArrayList<AppsData> appsDataArrayList;
    LinearLayout appAdLayout;
    /**
     * While false, back opens the exit dialog; its yes button sets this to true and calls
     * onBackPressed again, so the second call reaches the default handling.
     */
    boolean exit = false;
    private InterstitialAd mInterstitialAd;
    /**
     * Set true when the storage permission is already held at start or is granted in
     * onRequestPermissionsResult.
     */
    private boolean isHavePermission = false;
    AdScreen adscreen;
    AdView dialogAdview;
    public static int count;
    private Dialog exitDialog;

    /**
     * One listener serves every button and tile and routes by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.gallery_btn: {
                    // The chosen image's content URI comes back as the data of the result intent,
                    // handled under GALLERY_PICK.
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, GALLERY_PICK);
                    break;
                }

                case R.id.camera_btn: {
                    // The camera writes the shot to this new file, which the camera branch of
                    // onActivityResult reads back through imageUri.
                    File photo = new File(Environment.getExternalStorageDirectory(), ".temp/" + System.currentTimeMillis() + ".jpg");
                    // Creates the .temp folder if needed; when the folder already exists mkdirs
                    // returns false, and the result is not checked.
                    photo.getParentFile().mkdirs();
                    imageUri = Uri.fromFile(photo);
                    Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(takePhoto, CAMERA_PICK);
                    break;
                }

                case R.id.game:

                    openPortal();
                    break;

                case R.id.app_1: {
                    // The tiles show while online before onAppDataLoaded has stored its list; until
                    // then a tap opens nothing. Indexes 0 and 1 assume a list of two or more.
                    if (appsDataArrayList != null) selectAppPackage(appsDataArrayList.get(0).getPackageName());
                    break;
                }
                case R.id.app_2: {
                    if (appsDataArrayList != null) selectAppPackage(appsDataArrayList.get(1).getPackageName());
                    break;
                }
            }
        }
    };

    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_picker);
        adView = findViewById(R.id.pic_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        findViewById(R.id.gallery_btn).setOnClickListener(clickListener);
        findViewById(R.id.camera_btn).setOnClickListener(clickListener);

        // The promotion panel is shown here only when a network is present; onAppDataLoaded shows
        // it again once its data arrives.
        adscreen = new AdScreen(PickerActivity.this);

        appAdLayout = findViewById(R.id.appAdlayout);
        if (adscreen.isNetworkConnected()) {
            appAdLayout.setVisibility(View.VISIBLE);
        }

        //Android 6.0 and above explicit permission

        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // On a denial isHavePermission stays false; the answer arrives later in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(PickerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PickerActivity.this, PERMISSIONS, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
        } else {
            isHavePermission = true;
        }


        //request for interstitial ad

        this.mInterstitialAd = new InterstitialAd(this);
        // Only the ad unit is set here; the ad is loaded and shown later, in
        // requestNewInterstitial.
        this.mInterstitialAd.setAdUnitId(getResources().getString(R.string.fullscreen_id));

        ad_loading = findViewById(R.id.wait_loading_ad_picker);

        game = findViewById(R.id.game);

        game.setOnClickListener(clickListener);

        // Runs on the thread pool rather than AsyncTask's default serial executor, so it does not
        // wait behind other tasks; results come back through onAppDataLoaded.
        new LoadAppData(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        app_1 = findViewById(R.id.app_1);
        app_2 = findViewById(R.id.app_2);

        text_1 = findViewById(R.id.text_1);
        text_2 = findViewById(R.id.text_2);

        app_1.setOnClickListener(clickListener);
        app_2.setOnClickListener(clickListener);

        // Built during startup so the dialog's ad can load before the first back press.
        initDialog();
    }

    @Override
    public void onAppDataLoaded(ArrayList<AppsData> appsDataList) {
        // Stores the list for the tile taps; reads indexes 0 and 1 directly, so it needs at least
        // two entries. Each view gets its own freshly loaded fade-in animation.
        this.appsDataArrayList = appsDataList;

        Glide.with(this).load(appsDataArrayList.get(0).getThumbUrl()).into(app_1);
        Glide.with(this).load(appsDataArrayList.get(1).getThumbUrl()).into(app_2);

        text_1.setText("" + appsDataArrayList.get(0).getName());
        text_2.setText("" + appsDataArrayList.get(1).getName());

        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        app_1.startAnimation(fadeIn);

        Animation fadeIn2 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        app_2.startAnimation(fadeIn2);

        Animation fadeIn3 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        game.startAnimation(fadeIn3);

        // Makes the panel visible whether or not the earlier network check did.
        appAdLayout.setVisibility(View.VISIBLE);
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    isHavePermission = true;

                }
                return;
            }
        }
    }

    private void requestNewInterstitial() {

        // The loading overlay stays up until the ad either loads or fails; both callbacks hide it.
        ad_loading.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // The listener shows the interstitial as soon as it loads, so each gallery pick starts a
        // new load and display.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ad_loading.setVisibility(View.GONE);
                mInterstitialAd.show();
            }


            @Override
            public void onAdFailedToLoad(int i) {
                ad_loading.setVisibility(View.GONE);
                // A failed load only logs; the picked image is handled the same way as when the ad
                // succeeds.
                Log.d("TAG", "Error" + mInterstitialAd.getMediationAdapterClassName());
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!exit) {
            exitDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    private void openPortal() {
        // Opens a fixed page in a Custom Tab with the app's primary color on the toolbar;
        // setPackage pins it to one browser package.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        CustomTabsIntent intent = builder.build();
        intent.intent.setPackage("com.android.chrome");
        intent.launchUrl(this, Uri.parse("https://games.gamezop.com/?id=YOUR_GAMEZOP_ID"));


        // A new queue is built per call and stops once its request has finished; the response is
        // only logged and errors are ignored.
        RequestQueue postQueue = Volley.newRequestQueue(this);

        // A PUT with no body goes to a fixed address each time the portal opens; nothing reads the
        // reply beyond logging it.
        StringRequest postRequest = new StringRequest(Request.Method.PUT, "http://bit.ly/2lWnhYl",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
        postQueue.addRequestFinishedListener(request -> postQueue.stop());
        postQueue.add(postRequest);
    }

    /**
     * Tries the store app's market scheme first. If no activity handles it,
     * ActivityNotFoundException switches to the web page for the same package id. The flags open
     * the listing in its own task, kept out of history.
     */
    public void selectAppPackage(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }

        // Runs after either branch, so each tile tap sends one counter request.
        sendCounter();

    }

    /**
     * Same one-shot queue pattern as openPortal: a new queue per call, a PUT with no body, the
     * reply only logged and errors ignored.
     */
    public void sendCounter() {
        RequestQueue postQueue = Volley.newRequestQueue(this);

        StringRequest postRequest = new StringRequest(Request.Method.PUT, "http://bit.ly/2VBRQjY",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
        postQueue.addRequestFinishedListener(request -> postQueue.stop());
        postQueue.add(postRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case GALLERY_PICK:
                if (resultCode == RESULT_OK) {
                    imageUri = imageReturnedIntent.getData();
                    // The interstitial load starts before decoding, so the ad can load meanwhile;
                    // camera results do not request one.
                    requestNewInterstitial();
                    // A pick without an image must not reopen the editor with the previous photo.
                    orgBitmap = null;
                    if (imageUri != null) {
                        orgBitmap = LoadBitmap.decodeSampledBitmapFromUri(imageUri, 720, 1280, this);
                    }
                }
                break;
            // The camera intent was given EXTRA_OUTPUT, so the image is read from the imageUri set
            // before launch, not from the returned intent.
            case CAMERA_PICK:
                if (resultCode == RESULT_OK) {
                    if (imageUri != null) {
                        orgBitmap = LoadBitmap.decodeSampledBitmapFromUri(imageUri, 720, 1280, this);
                    }
                }
                break;

        }

        // Any result other than RESULT_OK, such as backing out of the gallery (RESULT_CANCELED),
        // shows the same toast as a failed decode.
        if (resultCode == RESULT_OK) {
            if (orgBitmap != null) {
                startActivity(new Intent(PickerActivity.this, EditorActivity.class));
            } else {
                Toast.makeText(PickerActivity.this, "No Image Found", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(PickerActivity.this, "No Image Found", Toast.LENGTH_LONG).show();
        }
    }

    public void initDialog() {

        exitDialog = new Dialog(PickerActivity.this);
        exitDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View view = View.inflate(this, R.layout.dialoglayout, null);
        exitDialog.setContentView(view);

        // Fixed 300 by 250 size for the ad placed inside the dialog's adLayout container.
        AdSize adSize = new AdSize(300, 250);
// Instantiate an AdView view
        dialogAdview = new AdView(PickerActivity.this);
        dialogAdview.setAdUnitId(getResources().getString(R.string.banner_id));
        dialogAdview.setAdSize(adSize);
        RelativeLayout layout = view.findViewById(R.id.adLayout);
        layout.addView(dialogAdview);
// Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

// Start loading the ad in the background.

        dialogAdview.loadAd(adRequest);
        // The listener only logs a successful load; failures are silent.
        dialogAdview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("Tag","adLoaded");
                super.onAdLoaded();
            }
        });


        view.findViewById(R.id.yes_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With exit now true, the onBackPressed call skips the dialog and takes the
                // default back handling.
                exit = true;
                exitDialog.dismiss();
                onBackPressed();
            }
        });

        view.findViewById(R.id.no_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog and keeps the activity; the next back press shows the dialog
                // again.
                exit = false;
                exitDialog.dismiss();
            }
        });


    }
}
