/*
 * Handles push notifications from the Rong push library. Arrivals are left to the library. A click
 * on any notification that is not from the admin source opens MainActivity in a new task. Only a
 * click on a system-conversation notification with one fixed content string is reported back as
 * handled.
 */
package com.evtenia.jinliao.push;

import android.content.Context;
import android.content.Intent;

import com.evtenia.jinliao.UI.MainActivity;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class SealNotificationReceiver extends PushMessageReceiver{

    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        // Only forwards third-party push state changes to the library's default handling.
        super.onThirdPartyPushState(pushType, action, resultCode);
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message) {
        // Admin-sourced notifications skip all handling and return false.
        if (!message.getSourceType().equals(PushNotificationMessage.PushSourceType.FROM_ADMIN)) {
            String targId = message.getTargetId();
            // The push content must match exactly, so any other text in a system conversation
            // takes the else branch. Both branches start the same activity and differ only in the
            // value returned.
            if (message.getConversationType() == RongPushClient.ConversationType.SYSTEM && message.getPushContent().equals("好友申请！")) {
                Intent in = new Intent(context, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the context given to a receiver is not
                // an Activity.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
                return true;
            } else {
                Intent in = new Intent(context, MainActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }
            return false;
        } else {
            return false;
        }
    }
}
