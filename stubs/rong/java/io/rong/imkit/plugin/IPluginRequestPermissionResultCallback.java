package io.rong.imkit.plugin;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;

/**
 * Stands in for the RongCloud IM kit's IPluginRequestPermissionResultCallback: a plugin that asked
 * for permissions through RongExtension.requestPermissionForPluginResult hears the answer here.
 */
public interface IPluginRequestPermissionResultCallback {
    int REQUEST_CODE_PERMISSION_PLUGIN = 255;

    boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode,
            String[] permissions, int[] grantResults);
}
