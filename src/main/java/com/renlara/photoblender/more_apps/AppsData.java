/*
 * Plain holder of a name, a thumbnail URL and a package name, with no validation. Every field
 * stays null until its setter runs, and each getter returns exactly what was set.
 */
package com.renlara.photoblender.more_apps;

/**
 * One entry of the more-apps list that LoadAppData reads.
 */
public class AppsData {
    String name;
    String thumbUrl;
    String packageName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
