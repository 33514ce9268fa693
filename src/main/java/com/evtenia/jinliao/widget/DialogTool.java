/*
 * Static helpers that build AlertDialogs for common layouts: a message with one button, a plain
 * list, a single-choice list, a multi-choice list, a confirm/cancel text prompt and a full-window
 * image. Most builders return the dialog unshown and leave show() to the caller. createListDialog,
 * showTextDialog and the two-argument createImgDialog display it at once. Of the nested callback
 * interfaces, only ResetDialogCallBack is invoked here.
 */
package com.evtenia.jinliao.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

public class DialogTool {

    /**
     * Returns the dialog created but not shown, so the caller must call show(). listener receives
     * the positive-button click, and the builder dismisses the dialog after it.
     */
    public static Dialog createNormalDialog(Context context, int icon, String title, String msg, String bt_Ok, DialogInterface.OnClickListener listener) {
        Dialog normalDialog = null;
        AlertDialog.Builder normalDialogBuilder =
                new AlertDialog.Builder(context);
        normalDialogBuilder.setIcon(icon);
        normalDialogBuilder.setTitle(title);
        normalDialogBuilder.setMessage(msg);
        normalDialogBuilder.setPositiveButton(bt_Ok, listener);
        normalDialog = normalDialogBuilder.create();
        return normalDialog;
    }

    /**
     * Items appear in array order, and listener gets the tapped index in which, e.g. 2 for the
     * third string. Unlike the other builders, this one shows the dialog before returning.
     */
    public static Dialog createListDialog(Context context, String title, String[] strItems, DialogInterface.OnClickListener listener) {
        Dialog dialog = null;
        AlertDialog.Builder listDialogBuilder =
                new AlertDialog.Builder(context);
        listDialogBuilder.setTitle(title);
        listDialogBuilder.setItems(strItems, listener);
        // The returned dialog is the one show() puts on screen.
        dialog = listDialogBuilder.show();
        return dialog;
    }

    /**
     * arrayId names a string-array resource. Item 0 starts checked, so with no user change the
     * selection is the first entry. radioListeners gets each tap with its index, and the button
     * listeners fire on confirm or cancel. The dialog is not shown on return.
     */
    public static Dialog createRadioDialog(Context context, int icon, String title, int arrayId, DialogInterface.OnClickListener radioListeners, String bt_Ok, DialogInterface.OnClickListener listener, String bt_Canble, DialogInterface.OnClickListener cancles) {
        Dialog radioDialog = null;
        AlertDialog.Builder radioDialogBuilder =
                new AlertDialog.Builder(context);
        radioDialogBuilder.setIcon(icon);
        radioDialogBuilder.setTitle(title);
        radioDialogBuilder.setSingleChoiceItems(arrayId, 0, radioListeners);
        radioDialogBuilder.setPositiveButton(bt_Ok, listener);
        radioDialogBuilder.setNegativeButton(bt_Canble, cancles);
        radioDialog = radioDialogBuilder.create();
        return radioDialog;
    }

    /**
     * booleans gives the initial check state of each item by position, one entry per item in the
     * array. multiChoiceClickListener gets the index and new state of each toggle. The dialog is
     * not shown on return.
     */
    public static Dialog createCheckBoxDialog(Context context, int icon, String title, int strItemsID, boolean[] booleans, DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener, String bt_Ok, DialogInterface.OnClickListener listener) {
        Dialog checkBoxDialog = null;
        AlertDialog.Builder checkBoxDialogBuilder =
                new AlertDialog.Builder(context);
        checkBoxDialogBuilder.setIcon(icon);
        checkBoxDialogBuilder.setTitle(title);
        checkBoxDialogBuilder.setMultiChoiceItems(strItemsID, booleans, multiChoiceClickListener);
        checkBoxDialogBuilder.setPositiveButton(bt_Ok, listener);
        checkBoxDialog = checkBoxDialogBuilder.create();
        return checkBoxDialog;
    }

    /**
     * A non-null spannable builder takes precedence over str, so styled text wins when both are
     * given. The dialog is shown immediately and nothing is returned, so callers react only
     * through callBack.
     */
    public static void showTextDialog(Context mcontext, String title, String str, SpannableStringBuilder builder, final ResetDialogCallBack callBack) {
        //定义Builder对象，Builder的参数是Context
        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(mcontext);
        builder1.setTitle(title);
        if (builder != null) {
            builder1.setMessage(builder);
        } else {
            builder1.setMessage(str);
        }
        //给dialog添加确认按钮，点击时回调confirmReset
        builder1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // callBack is touched only here, so it must be non-null whenever the confirm
                // button can be tapped.
                callBack.confirmReset();
            }
        });
        //给dialog添加取消按钮，点击时关闭对话框
        builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder1.show();
    }

    /**
     * Callback shapes offered to callers; the methods in this class invoke only
     * ResetDialogCallBack.
     */
    public interface EditDialogCallBack {
        void confirm(String str);
    }

    public interface ResetDialogCallBack {
        void confirmReset();
    }

    public interface ListDialogCallBack {
        void cancel();
    }

    public interface ChangePswDialogCallBack {
        void confirm(String oldPwd, String pwd, String pwds);
    }


    /**
     * Convenience overload that shows the image dialog immediately.
     */
    public static Dialog createImgDialog(Context context,Bitmap bitmap) {
       return createImgDialog(context,bitmap,true);
    }
    /**
     * The dialog has no title or buttons. A null bitmap leaves an empty image view that still
     * fills the window. With isShowing false, the dialog is created but not displayed, and the
     * caller shows it later.
     */
    public static Dialog createImgDialog(Context context,Bitmap bitmap,boolean isShowing) {
        ImageView imgView = new ImageView(context);
        if (bitmap != null) {
            imgView.setImageBitmap(bitmap);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        AlertDialog imgAlertDialog = alert.create();
        // Showing (or creating) first lets the AlertDialog set up its window before the image view
        // replaces the window content, so a later show() keeps the image.
        if (isShowing) {
            imgAlertDialog.show();
        } else {
            imgAlertDialog.create();
        }
        // MATCH_PARENT in both directions makes the image view fill the dialog window, and CENTER
        // places that window in the middle of the screen.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imgAlertDialog.getWindow().setContentView(imgView, params);
        imgAlertDialog.getWindow().setGravity(Gravity.CENTER);
        return imgAlertDialog;
    }
}
