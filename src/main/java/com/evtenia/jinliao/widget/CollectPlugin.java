/*
 * Adds a collect entry to the Rong chat extension panel. A click remembers the current
 * conversation and opens MyCollectActivity in picker mode. When that activity returns a picked
 * item, the plugin sends it into the remembered conversation as a text or image message. onClick
 * must run before onActivityResult, because the two fields carry the target between the calls.
 */
package com.evtenia.jinliao.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evtenia.jinliao.R;
import com.evtenia.jinliao.UI.MyCollectActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class CollectPlugin implements IPluginModule {
    /**
     * Set in onClick and read in onActivityResult; null until this instance has been clicked once.
     */
    Conversation.ConversationType conversationType;
    String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context,R.mipmap.ic_plugin_collect);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType= extension.getConversationType();
        targetId=extension.getTargetId();
        Intent chooseIntent= new Intent(currentFragment.getActivity(), MyCollectActivity.class);
        // "type" 1 is passed to MyCollectActivity, and request code 5 routes the result back to
        // this plugin's onActivityResult.
        chooseIntent.putExtra("type",1);
        extension.startActivityForPluginResult(chooseIntent, 5, this);
    }

    @Override
    public  void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent sends nothing. Request and result codes are not checked, so any
        // non-null data is acted on.
        if (data!=null){
            // collect_type defaults to 0, so a result without that extra is sent as text. Values
            // other than 0 and 1 send nothing.
            int resType=data.getIntExtra("collect_type",0);
            String content= data.getStringExtra("collect_content");
            if (resType==0){
                TextMessage myTextMessage = TextMessage.obtain(content);
                // Both send callbacks are empty, so neither success nor failure is reported
                // anywhere.
                RongIM.getInstance().getRongIMClient().sendMessage(conversationType, targetId, myTextMessage, null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                    }

                    @Override
                    public void onSuccess(Integer integer) {

                    }
                });
            }else if (resType==1){

                // content is parsed as a URI string. The same URI serves as both thumbnail and
                // local image, and the true flag sends the full image.
                Uri selectedImage = Uri.parse(content);
                final ImageMessage imgMessage = ImageMessage.obtain(selectedImage,selectedImage,true);
                RongIM.getInstance().getRongIMClient().sendImageMessage(conversationType, targetId, imgMessage, null, null, new RongIMClient.SendImageMessageCallback() {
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
                    public void onProgress(Message message, int i) {

                    }
                });
            }
        }
    }

    @Override
    public String obtainTitle(Context context) {
        // Fixed title shown for the plugin in the extension panel.
        return "收藏";
    }
}
