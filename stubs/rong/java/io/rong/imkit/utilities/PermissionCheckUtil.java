package io.rong.imkit.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the RongCloud IM kit's PermissionCheckUtil, in the form the app's plugins call it:
 * whether permissions are held, and which of a request's permissions were refused.
 */
public class PermissionCheckUtil {

    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The refused permissions of a request, by their short names (e.g. CAMERA). */
    public static String[] getNotGrantedPermissionMsg(Context context, String[] permissions, int[] grantResults) {
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissions[i].substring(permissions[i].lastIndexOf('.') + 1));
            }
        }
        return refused.toArray(new String[0]);
    }
}
