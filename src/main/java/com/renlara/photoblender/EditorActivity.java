/*
 * Runs the photo editing screen, starting from the picture in PickerActivity.orgBitmap. In
 * "Blend_Normal" mode the picture is shown in EditView under an overlay with an opacity bar; in
 * any other mode it is run through a GPUImage filter into finalImage. setFilter and selectImage
 * are the public entry points for choosing a mode and an overlay. The gallery and camera pickers
 * replace the base photo or the overlay through onActivityResult, which then reapplies the current
 * mode. Done passes the shown result to FinalScreen through its static finalBitmap, so state moves
 * between screens through static fields rather than intent extras.
 */
package com.renlara.photoblender;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class EditorActivity extends AppCompatActivity {
    /**
     * Mode keys handed to ThumbAdapter: the three-column filter grid gets FILTER and the
     * horizontal strip gets THUMB.
     */
    public static String FILTER = "filter";
    public static String THUMB = "thumb";
    RecyclerView filter_recyclerView, thumb_recycler_view;
    GPUImage mGPUImage;
    ImageView finalImage;
    /**
     * Any value other than "Blend_Normal" must be the exact name of a
     * GPUImageFilterTools.FilterType constant, because setFilter passes it to valueOf, which
     * throws IllegalArgumentException for an unknown name.
     */
    String filter_name = "Blend_Normal";
    GPUImageFilter gpuImageFilter = null;
    RelativeLayout bg_container, seek_cont;
    EditView editView;
    /**
     * Public and static, so it can be reached without a reference to this activity. It is set by
     * selectImage(int) and by the OVER_PICK result.
     */
    public static Bitmap overlayBitmap;
    SeekBar opacityBar;
    AdView mAdView;
    /**
     * Holds the last filter result. Until a filter other than "Blend_Normal" has run, it is the
     * original photo.
     */
    Bitmap tempBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editor);
        filter_recyclerView = findViewById(R.id.filter_recycler);
        thumb_recycler_view = findViewById(R.id.type_recycler);
        ThumbAdapter filterAdapter = new ThumbAdapter(this, FILTER);
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        filter_recyclerView.setAdapter(filterAdapter);
        filter_recyclerView.setLayoutManager(staggeredGridLayoutManager);
        ThumbAdapter thumbAdapter = new ThumbAdapter(this, THUMB);
        thumb_recycler_view.setAdapter(thumbAdapter);
        thumb_recycler_view.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mGPUImage = new GPUImage(this);
        finalImage = findViewById(R.id.final_image);
        // Shows the unfiltered original. Which views are visible stays as the layout declares
        // until setFilter first runs.
        finalImage.setImageBitmap(PickerActivity.orgBitmap);
        tempBitmap = PickerActivity.orgBitmap;
        bg_container = findViewById(R.id.bg_container);
        findViewById(R.id.change_img).setOnClickListener(clickListener);
        findViewById(R.id.camera_2).setOnClickListener(clickListener);
        findViewById(R.id.overlay).setOnClickListener(clickListener);
        findViewById(R.id.back).setOnClickListener(clickListener);
        findViewById(R.id.done).setOnClickListener(clickListener);
        editView = findViewById(R.id.edit_view);
        seek_cont = findViewById(R.id.seek_cont);
        opacityBar = findViewById(R.id.opacity_seek);
        // The progress value goes straight to EditView.setAlphaPaint, so its range is whatever
        // maximum the layout gives the SeekBar.
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                editView.setAlphaPaint(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.change_img:
                    //pick from storage
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, GALLERY_PICK);
                    break;
                case R.id.camera_2:
                    pickfromCamera();
                    break;
                // Only opens the overlay chooser. Picking an overlay through either selectImage
                // method hides it again.
                case R.id.overlay:
                    bg_container.setVisibility(View.VISIBLE);
                    break;
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.done:
                    // The result depends on which view is on screen: the blend overlay when the
                    // EditView is shown, otherwise the last GPU-filtered bitmap, which is the
                    // original photo until a non-normal filter has run once.
                    if (editView.isShown())
                        FinalScreen.finalBitmap = editView.transBitmap;
                    else FinalScreen.finalBitmap = tempBitmap;
                    Intent intent1 = new Intent(EditorActivity.this, FinalScreen.class);
                    startActivity(intent1);
                    break;
            }
        }
    };
    /**
     * The request codes only need to differ from one another, so onActivityResult can tell which
     * picker returned.
     */
    final int CAMERA_PICK = 5;
    final int GALLERY_PICK = 7;
    final int OVER_PICK = 9;

    /**
     * Reserves a unique file path for the camera and stores its URI in PickerActivity.imageUri.
     * The CAMERA_PICK branch of onActivityResult reads the path back from there, not from the
     * result intent.
     */
    public void pickfromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = null;
        try {
            // place where to store camera taken picture
            photo = this.createTemporaryFile("picture", ".jpg");
            // Creating the file makes its name unique, and deleting it leaves the path empty for
            // the camera app to write into.
            photo.delete();
        } catch (Exception e) {
            Toast.makeText(this, "Please check SD card! Image shot is impossible!", Toast.LENGTH_SHORT).show();
            return;
        }
        PickerActivity.imageUri = Uri.fromFile(photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PickerActivity.imageUri);
        //start camera intent
        startActivityForResult(intent, CAMERA_PICK);
    }

    /**
     * Builds a hidden ".temp" folder at the external storage root. createTempFile places random
     * digits between the prefix and the suffix, giving a name like picture123456.jpg. An
     * IOException it raises goes to the caller's catch.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = Environment.getExternalStorageDirectory();
        tempDir = new File(tempDir.getAbsolutePath() + "/.temp/");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    public void selectImage(int resId) {
        // Decodes the bundled drawable resource at its full size.
        overlayBitmap = BitmapFactory.decodeResource(getResources(), resId);
        bg_container.setVisibility(View.GONE);
        // Reapplying the current filter puts the right views on screen for its mode, with the new
        // overlay attached.
        setFilter(filter_name);
    }

    /**
     * Stores the mode and switches which views are on screen. In a filter mode, each call starts
     * again from orgBitmap, so filters don't stack: choosing X and then Y shows Y applied to the
     * original, not Y applied to X's result.
     */
    public void setFilter(String filter_name) {
        this.filter_name = filter_name;
        if (this.filter_name.equals("Blend_Normal")) {
            finalImage.setVisibility(View.GONE);
            seek_cont.setVisibility(View.VISIBLE);
            editView.setBitmapOverlay();
            editView.setVisibility(View.VISIBLE);
            editView.invalidate();
        } else {
            finalImage.setVisibility(View.VISIBLE);
            seek_cont.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
            gpuImageFilter = GPUImageFilterTools.createFilterForType(this,
                    GPUImageFilterTools.FilterType.valueOf(this.filter_name));
            tempBitmap = PickerActivity.orgBitmap;
            mGPUImage.setImage(tempBitmap);
            mGPUImage.setFilter(gpuImageFilter);
            // Renders the filtered image and returns it as a bitmap, which becomes the result that
            // Done sends.
            tempBitmap = mGPUImage.getBitmapWithFilterApplied();
            finalImage.setImageBitmap(tempBitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as a cancelled picker, only shows the toast and leaves
        // the current images unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Replaces only the overlay. Because orgBitmap is still set, setFilter runs below
                // and reattaches the overlay when in blend mode.
                case OVER_PICK:
                    PickerActivity.imageUri = data.getData();
                    if (PickerActivity.imageUri != null)
                        overlayBitmap = LoadBitmap.decodeSampledBitmapFromUri(PickerActivity.imageUri, 720, 1280, this);
                    break;
                // Reads the URI saved by pickfromCamera, because this branch never uses the result
                // intent.
                case CAMERA_PICK:
                    if (PickerActivity.imageUri != null) {
                        // LoadBitmap decodes the image with requested bounds of 720 by 1280.
                        PickerActivity.orgBitmap = LoadBitmap.decodeSampledBitmapFromUri(PickerActivity.imageUri, 720, 1280, this);
                    }
                    break;
                case GALLERY_PICK:
                    PickerActivity.imageUri = data.getData();
                    if (PickerActivity.imageUri != null) {
                        PickerActivity.orgBitmap = LoadBitmap.decodeSampledBitmapFromUri(PickerActivity.imageUri, 720, 1280, this);
                    }
                    break;
            }
            // A failed decode leaves orgBitmap null, so the toast is shown instead of rendering.
            // OVER_PICK never changes orgBitmap, so it goes on to setFilter.
            if (PickerActivity.orgBitmap != null) {
                setFilter(filter_name);
            } else {
                Toast.makeText(this, "No Image Found", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "No Image Found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Closes the chooser and picks an overlay from the gallery. The result comes back under
     * OVER_PICK.
     */
    public void selectImage() {
        bg_container.setVisibility(View.GONE);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, OVER_PICK);
    }

    @Override
    public void onBackPressed() {
        // Back closes the overlay chooser first, and only leaves the screen when the chooser is
        // already hidden.
        if (bg_container.isShown()) {
            bg_container.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
