/*
 * Dialog subclass for the loading indicator, built from the loading_pro layout with the
 * CustomProgressDialog style and centred. createDialog also stores each new dialog in a static
 * field. setMessage and setTitile act on and return that latest dialog, not the instance they are
 * called on.
 */
package com.evtenia.jinliao.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtenia.jinliao.R;

public class LoadingProgress extends Dialog {
    /**
     * Holds the most recently created dialog; each createDialog call replaces it.
     */
    private static LoadingProgress progress;
    private Context context = null;

    public LoadingProgress(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * This constructor leaves context null; createDialog builds through it.
     */
    public LoadingProgress(Context context, int theme) {
        super(context, theme);
    }

    public static LoadingProgress createDialog(Context context) {
        progress = new LoadingProgress(context, R.style.CustomProgressDialog);
        progress.setContentView(R.layout.loading_pro);
        progress.getWindow().getAttributes().gravity = Gravity.CENTER;
        return progress;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (progress == null) {
            return;
        }

        ProgressBar imageView = (ProgressBar) progress.findViewById(R.id.loadingImageView);

    }


    public LoadingProgress setTitile(String strTitle) {
        return progress;
    }


    /**
     * Looks up the message view in the latest dialog's layout. If the layout has no such view, the
     * text is skipped without error.
     */
    public LoadingProgress setMessage(String strMessage) {
        TextView tvMsg = (TextView) progress.findViewById(R.id.id_tv_loadingmsg);

        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }

        return progress;
    }
}
