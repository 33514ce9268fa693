/*
 * Keeps a single app-wide loading dialog in a static field. The show methods create it on first
 * use, bound to the calling Activity, and show it unless that Activity is finishing.
 * dismissProgressDialog hides the dialog and drops it, so the next show builds a fresh one. The
 * two show variants differ only in touch-outside cancelling and an immediate network check.
 */
package com.evtenia.jinliao.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.evtenia.jinliao.http.HttpUtils;

public class Loading {

    /**
     * One loading dialog is shared by all callers. It is reused while non-null and cleared when
     * dismissed while showing or cancelled by the user.
     */
    static LoadingProgress mDialog;

    /**
     * The identity check stops a cancel from an older dialog from clearing a newer one.
     */
    private static final DialogInterface.OnCancelListener CLEAR_ON_CANCEL = dialog -> {
        if (mDialog == dialog) {
            mDialog = null;
        }
    };

    /**
     * context must be an Activity; the cast at creation runs outside the try. A reused dialog
     * keeps the first caller's owner. The back key still cancels this dialog, but touches outside
     * do not.
     */
    public static void showLoading2Uncanceled(Context context, String msg) {
        if (mDialog == null) {
            mDialog = LoadingProgress.createDialog(context);
            mDialog.setOwnerActivity((Activity) context);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnCancelListener(CLEAR_ON_CANCEL);
        }

        try {
            if (!mDialog.isShowing() && !((Activity) context).isFinishing()) {
                mDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no network, the dialog is dismissed right after being shown, so the caller sees at
        // most a brief flash.
        if (!HttpUtils.isNetworkOpened()) {
            dismissProgressDialog();
        }
    }

    public static void showLoading2(Context context, String msg) {
        if (mDialog == null) {
            mDialog = LoadingProgress.createDialog(context);
            mDialog.setOwnerActivity((Activity) context);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setOnCancelListener(CLEAR_ON_CANCEL);
        }

        try {
            if (!mDialog.isShowing() && !((Activity) context).isFinishing()) {
                mDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void dismissProgressDialog() {
        try {
            // Only a showing dialog is dismissed and cleared. A created but hidden one stays in
            // mDialog and is reused by the next show call.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
