package io.rong.imkit.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

/**
 * Stands in for the RongCloud IM kit's SystemUtils: the name of the running process.
 */
public class SystemUtils {

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
    }
}
