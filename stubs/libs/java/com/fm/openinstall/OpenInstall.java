package com.fm.openinstall;

import android.content.Context;

/**
 * Stand-in for the OpenInstall SDK (install attribution, com.fm.openinstall). The real SDK reads the
 * manifest meta-data com.openinstall.APP_KEY and reports the install to the vendor's servers; with no
 * outside network here, init does nothing, and the app asks nothing further of it.
 */
public final class OpenInstall {

    private OpenInstall() {
    }

    /** Called once from App.onCreate in the main process. */
    public static void init(Context context) {
    }
}
