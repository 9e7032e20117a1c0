/*
 * Shows a rating dialog, records in private preferences whether the user chose to rate, and opens
 * Play Store listings for this app or for a fixed set of other package names. The constructor
 * builds the dialog and the preference editor, and both click handlers rely on them. Every store
 * link goes through selectAppPackage, which tries the market URI first and falls back to the web
 * page.
 */
package com.renlara.photoblender;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

public class AdScreen {
    Context context;
    Dialog dialog;
    SharedPreferences.Editor editor;

    SharedPreferences sharedPreferences;

    /**
     * One listener serves both buttons and dispatches on the view id. "rate_it" stores isRated
     * before opening the listing, so isAppRated returns true from then on, even if the store never
     * opens.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.not_now:
                    dialog.dismiss();
                    break;
                case R.id.rate_it:
                    editor.putBoolean("isRated", true).apply();
                    dialog.dismiss();
                    selectAppPackage(context.getPackageName());
                    break;
            }
        }
    };

    public AdScreen(Context context) {
        this.context = context;
        this.dialog = new Dialog(context);
        // With a transparent window background only the rate_dialog layout's own drawing shows.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.rate_dialog);
        // The buttons can only be found after setContentView, so the listeners must be attached
        // after it.
        this.dialog.findViewById(R.id.rate_it).setOnClickListener(this.clickListener);
        this.dialog.findViewById(R.id.not_now).setOnClickListener(this.clickListener);
        // Preferences are stored in a file named after the package name, the same file isAppRated
        // reads.
        this.sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();
    }

    public boolean isNetworkConnected() {
        // A non-null active network means some network is active, not that the internet can
        // actually be reached.
        return ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }

    public void openPlayStore(int index) {
        // Indices 0 to 5 each map to one fixed package; any other index opens nothing.
        switch (index) {
            case 0:
                selectAppPackage("com.renlara.photoeditor");
                break;
            case 1:
                selectAppPackage("com.renlara.selfieplus");
                break;
            case 2:
                selectAppPackage("com.renlara.resizer");
                break;
            case 3:
                selectAppPackage("com.renlara.photoloop");
                break;
            case 4:
                selectAppPackage("com.renlara.picedtior");
                break;
            case 5:
                selectAppPackage("com.renlara.paintlab");
                break;
        }
    }

    public void selectAppPackage(String packageName) {
        // The market scheme is handled by an installed store app if there is one.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no app handles the market URI, the same listing is opened as a web page instead.
            this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public void rateDialogHandler() {
        this.dialog.show();
    }

    public boolean isAppRated() {
        // With no active network this reports the app as rated, so the stored flag is consulted
        // only when online.
        if (!isNetworkConnected()) {
            return true;
        }
        return this.sharedPreferences.getBoolean("isRated", false);
    }
}
