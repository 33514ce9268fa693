package com.evtenia.jinliao.Entity;

/**
 * Reply of getversion: the newest published version. versionCode is an integer kept as text,
 * versionAndroid the version name shown to the user, downloadUrl the APK address.
 */
public class VersionsEntity extends BaseEntity {

    String versionCode;
    String versionAndroid;
    String downloadUrl;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionAndroid() {
        return versionAndroid;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
