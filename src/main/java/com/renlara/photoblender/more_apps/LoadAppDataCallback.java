/*
 * Receives the full filtered list of other apps in one call.
 */
package com.renlara.photoblender.more_apps;

import java.util.ArrayList;

public interface LoadAppDataCallback {
    void onAppDataLoaded(ArrayList<AppsData> appsData);

}
