/*
 * Adds a business-card entry to the chat plugin panel and sends the card the user picks as a
 * BusinessCardMessage. A tap in onClick records the conversation, runs a permission check on an
 * empty permission list, and then opens SendBusinessCardActivity for a result. onActivityResult
 * later wraps the returned string in a message and sends it to the recorded conversation, so
 * onClick must have run first on the same instance.
 */
package com.evtenia.jinliao.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evtenia.jinliao.Message.BusinessCardMessage;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.UI.SendBusinessCardActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class MyBusinessCardPlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
     /**
      * Set by onClick and read by onActivityResult; together they hold the conversation of the
      * most recent tap.
      */
     String targetId;
    Conversation.ConversationType conversationType;
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.ic_business_card);
    }

    @Override
    public String obtainTitle(Context context) {
        return "名片";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        Log.e("Aj1","conversationType  == "+conversationType.getName());
        targetId  = extension.getTargetId();
        String[] array = new String[0];
        // The array is empty, so no real permission is named. A failed check asks again with
        // request code 255 and this object as the callback, which sends the answer to
        // onRequestPermissionResult.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), array)) {
            startBusinessCardActivity(fragment, extension);
        } else {
            extension.requestPermissionForPluginResult(array, 255, this);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any non-null result intent triggers a send, and requestCode and resultCode are not
        // checked. The "isTrue" extra becomes the message content and is also passed as the next
        // sendMessage argument, with null after it.
        if (intent != null){
            String ids = intent.getStringExtra("isTrue");
            BusinessCardMessage cardMessage = new BusinessCardMessage();
            cardMessage.setContent(ids);
            // All three send callbacks are empty, so the outcome of the send is not acted on.
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, cardMessage), ids, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onSuccess(Message message) {

                }
                @Override
                public void onAttached(Message message) {

                }
                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                }
            });

        }

    }

    private void startBusinessCardActivity(Fragment fragment, RongExtension extension) {
        int request = 5;
        Intent intent = new Intent(fragment.getActivity(), SendBusinessCardActivity.class);
        // Request code 5 comes back to onActivityResult, though that method does not compare it.
        extension.startActivityForPluginResult(intent, request, this);
    }
    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, String[] array, int[] grantResults) {
        // Returning true marks the permission result as handled here, whether the activity opened
        // or the not-granted alert was shown.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), array)) {
            startBusinessCardActivity(fragment, extension);
        } else {
            String permissions[] = PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(), array, grantResults);
            extension.showRequestPermissionFailedAlter(permissions);
        }
        return true;
    }
}
