/*
 * Adds a red-packet entry to the chat plugin panel, opens a private or group red-packet page, and
 * sends the returned string as a TestMessage. For group chats, onClick first reads a cached status
 * record from SPUtils and, if that record marks the group as banned, shows a toast instead of
 * opening anything. Otherwise, as in private chats, an empty permission check leads to
 * startRedPacketActivity, either directly or through onRequestPermissionResult. The fields set in
 * onClick carry the conversation to startRedPacketActivity and onActivityResult, so a click must
 * come before both.
 */
package com.evtenia.jinliao.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Message.TestMessage;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.UI.GroupRedPacketActivity;
import com.evtenia.jinliao.UI.RedPacketActivity;
import com.evtenia.jinliao.Utils.SPUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.json.JSONObject;

public class MyRedPacketPlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
     String targetId;
    Conversation.ConversationType conversationType;
    /**
     * Name of the conversation type's enum constant, compared against "PRIVATE" and "GROUP".
     */
    String type ;
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.ic_red);
    }

    @Override
    public String obtainTitle(Context context) {
        return "红包";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        // The enum constant's name decides both the ban check here and which page
        // startRedPacketActivity opens. Only "PRIVATE" and "GROUP" open anything.
        type = extension.getConversationType().toString();
        targetId  = extension.getTargetId();
        if (type.equals("GROUP")){
            int GroupStatus = 0;
            int GroupBanDay = 0;
            String GroupBanLastTime = "";
            String statusGroupId = targetId;
            // Cache keys use the id without its "g_" prefix: "g_123" becomes "123" and is read
            // under "statusGroupId123".
            if(statusGroupId.startsWith("g_")){
                //转换原id
                statusGroupId = statusGroupId.substring(2);
            }
            String json = (String) SPUtils.get("statusGroupId"+statusGroupId,"");
            // An empty or unparsable string, or a missing key, throws and is caught. Fields read
            // before the failure keep their values, and if GroupStatus was never read it stays 0,
            // so the group counts as normal.
            try {
                JSONObject jsonObject = new JSONObject(json);
                GroupStatus = jsonObject.getInt("GroupStatus");
                GroupBanDay = jsonObject.getInt("GroupBanDay");
                GroupBanLastTime = jsonObject.getString("GroupBanLastTime");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The toast shows the ban length in days and the unban time exactly as stored in the
            // cache.
            if(GroupStatus == 1){ //群禁用
                Toast.makeText(App.getContext(),"该群因涉嫌违规已被封停"+GroupBanDay+"天，将于"+GroupBanLastTime+"解封，请大家合法合规使用今聊！",Toast.LENGTH_LONG).show();
            }else{ //正常群
                String[] array = new String[0];
                // Same permission path as the non-group branch: the array is empty, and a failed
                // check asks again with code 255.
                if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), array)) {
                    startRedPacketActivity(fragment, extension);
                } else {
                    extension.requestPermissionForPluginResult(array, 255, this);
                }
            }
        }else{
            String[] array = new String[0];
            if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), array)) {
                startRedPacketActivity(fragment, extension);
            } else {
                extension.requestPermissionForPluginResult(array, 255, this);
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Sends for any non-null intent without checking the codes. The "isTrue" extra is the
        // content and is also passed as the next sendMessage argument.
        if (intent != null){
            String red = intent.getStringExtra("isTrue");
            TestMessage redMessage = new TestMessage();
            redMessage.setContent(red);
            // The callbacks are empty, so neither success nor error is acted on.
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, redMessage), red, null, new IRongCallback.ISendMessageCallback() {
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
    private void startRedPacketActivity(Fragment fragment, RongExtension extension) {
        int request = 5;
        Intent intent = new Intent();
        // The target id, including any "g_" prefix, is passed under the "id" extra.
        intent.putExtra("id",targetId);
        // Any other conversation type leaves the intent unused and opens nothing.
        if (type.equals("PRIVATE")){ //按会话类型选择红包页面
            intent.setClass(fragment.getActivity(), RedPacketActivity.class);
            extension.startActivityForPluginResult(intent, request, this);
        }else if (type.equals("GROUP")){
            intent.setClass(fragment.getActivity(), GroupRedPacketActivity.class);
            extension.startActivityForPluginResult(intent, request, this);
        }
    }
    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, String[] array, int[] grantResults) {
        // Reached after the permission request from onClick; the group ban check is not repeated
        // here. Returning true marks the result as handled.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), array)) {
            startRedPacketActivity(fragment, extension);
        } else {
            String permissions[] = PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(), array, grantResults);
            extension.showRequestPermissionFailedAlter(permissions);
        }
        return true;
    }
}
