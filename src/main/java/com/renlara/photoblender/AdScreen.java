package com.renlara.photoblender;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

/**
 * Shows a rating dialog and opens store pages. The "isRated" flag is kept in shared preferences
 * named after the app's own package.
 */
public class AdScreen {
    Context context;
    Dialog dialog;
    SharedPreferences.Editor editor;

    SharedPreferences sharedPreferences;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The listener is shared by both buttons, so it branches on the id of the clicked
            // view.
            switch (view.getId()) {
                case R.id.not_now:
                    dialog.dismiss();
                    break;
                case R.id.rate_it:
                    // The flag is written before the store opens, so the app counts as rated even
                    // if the user never leaves a rating.
                    editor.putBoolean("isRated", true).apply();
                    AdScreen.this.dialog.dismiss();
                    AdScreen.this.selectAppPackage(AdScreen.this.context.getPackageName());
                    break;
            }
        }
    };

    public AdScreen(Context context2) {
        this.context = context2;
        this.dialog = new Dialog(context2);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.dialog.setContentView(R.layout.rate_dialog);
        this.dialog.findViewById(R.id.rate_it).setOnClickListener(this.clickListener);
        this.dialog.findViewById(R.id.not_now).setOnClickListener(this.clickListener);
        this.sharedPreferences = context2.getSharedPreferences(context2.getPackageName(), 0);
        this.editor = this.sharedPreferences.edit();
    }

    /**
     * This only checks that an active network exists, not that it can reach the internet.
     */
    public boolean isNetworkConnected() {
        return ((ConnectivityManager) this.context.getSystemService("connectivity")).getActiveNetworkInfo() != null;
    }

    /**
     * Indexes outside 0 to 5 are ignored and open nothing.
     */
    public void openPlayStore(int i) {
        switch (i) {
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

    public void selectAppPackage(String str) {
        Uri parse = Uri.parse("market://details?id=" + str);
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        // These are the combined intent flags for the store launch; the value must stay a bitwise
        // sum of valid Intent flags.
        intent.addFlags(1208483840);
        try {
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            // Falls back to the web page when no app handles market: links. This second launch is
            // not caught, so it throws if no browser exists either.
            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + str)));
        }
    }

    public void rateDialogHandler() {
        this.dialog.show();
    }

    /**
     * Offline counts as rated, so the caller will not prompt when the store cannot load.
     */
    public boolean isAppRated() {
        boolean z = this.sharedPreferences.getBoolean("isRated", false);
        if (!isNetworkConnected()) {
            return true;
        }
        return z;
    }
}
