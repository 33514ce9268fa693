package com.evtenia.jinliao.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.DisplayMetrics;

/**
 * App-wide helpers: the version name sent with every request, a camera check, and the screen size
 * (metric) filled by setScreen.
 */
public class CommonUtil {

    /**
     * Screen size of the last activity passed to setScreen; all zero until then.
     */
    public static DisplayMetrics metric = new DisplayMetrics();

    /**
     * versionName of this app, or "" when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Whether the camera can be opened now. Without the camera permission (or with the camera in
     * use) opening it fails, and this returns false.
     */
    public static boolean cameraIsCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    /**
     * Reads the size of the activity's display into metric.
     */
    public static void setScreen(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
    }
}
