/*
 * Plain holder for one ad entry: a name, a package and a thumbnail source. Fields are set through
 * unchecked setters, and each one stays null until its setter runs.
 */
package com.renlara.photoblender.more_apps;

/**
 * One in-house ad that LoadInHouseAdAysnc reads; sourcePath is its thumbnail's address.
 */
public class AdInfo {
    String appName;
    String packageName;
    String sourcePath;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
