package com.evtenia.jinliao.widget;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;

/**
 * The CommonDialog that asks whether to clear the cache and, on 确定, clears it itself: Glide's
 * memory cache at once and its disk cache (downloaded pictures) on a background thread.
 */
public class ClearCacheDialog extends CommonDialog {

    @Override
    protected void onPositiveClick(View v) {
        final Context context = v.getContext().getApplicationContext();
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
        Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
    }

    public static class Builder extends CommonDialog.Builder {
        @Override
        public ClearCacheDialog build() {
            return fill(new ClearCacheDialog());
        }
    }
}
