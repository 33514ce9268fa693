/*
 * Adds a transfer entry to the chat plugin panel, opens TransferActivity with the conversation's
 * target id, and sends its returned string as a TransferMessage. onClick stores the conversation
 * and, if the empty permission check passes, starts the activity; otherwise it requests
 * permissions with code 255. onActivityResult reads the stored fields, so it depends on onClick
 * having run on this instance.
 */
package com.evtenia.jinliao.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evtenia.jinliao.Message.TransferMessage;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.UI.TransferActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class MyTransferPlugin implements IPluginModule, IPluginRequestPermissionResultCallback {

    String targetId;
    Conversation.ConversationType conversationType;
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.ic_tran);
    }

    @Override
    public String obtainTitle(Context context) {
        return "转账";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId  = extension.getTargetId();
        String[] array = new String[0];
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), array)) {
            startTransferActivity(fragment, extension);
        } else {
            extension.requestPermissionForPluginResult(array, 255, this);
        }
    }
    private void startTransferActivity(Fragment fragment, RongExtension extension) {
        int request = 5;
        Intent intent = new Intent(fragment.getActivity(), TransferActivity.class);
        // TransferActivity receives the target id under the "ids" extra, and request code 5 comes
        // back to onActivityResult.
        intent.putExtra("ids",targetId);
        extension.startActivityForPluginResult(intent, request, this);
    }
    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, String[] array, int[] grantResults) {
        return false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Sends for any non-null intent regardless of the codes. The "isok" extra is the content
        // and is also passed as the next sendMessage argument.
        if (intent != null){
            String ok = intent.getStringExtra("isok");
            TransferMessage transferMessage = new TransferMessage();
            transferMessage.setContent(ok);
            // The callbacks only log the message at each stage of the send.
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, transferMessage), ok, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onSuccess(Message message) {
                    Log.e("Aj","Message1"+message);
                }

                @Override
                public void onAttached(Message message) {
                    Log.e("Aj","Message"+message);
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    Log.e("Aj","Message3"+message);
                }
            });
        }

    }
}
