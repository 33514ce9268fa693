package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * Stands in for the RongCloud IM kit's ImagePlugin (图片), which DefaultExtensionModule puts on
 * the "+" board: the user picks a picture from the gallery, and it goes into the conversation the
 * plugin was clicked in as an ImageMessage (uploaded to the IM cloud by sendImageMessage).
 */
public class ImagePlugin implements IPluginModule {
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image);
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        // Opens the system ACTION_GET_CONTENT chooser for a single picture with request code 1.
        // The real plugin opens the kit's own picture selector, where several pictures can be
        // chosen.
        extension.startActivityForPluginResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri picture = data.getData();
        RongIM.getInstance().getRongIMClient().sendImageMessage(conversationType, targetId,
                ImageMessage.obtain(picture, picture, false), null, null, new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onProgress(Message message, int progress) {
                    }
                });
    }
}
