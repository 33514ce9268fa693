package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import io.rong.push.PushType;

/**
 * Stands in for the RongCloud IM kit's PushMessageReceiver. The IM kit broadcasts
 * io.rong.push.intent.MESSAGE_ARRIVED (extras "pushType", "message") to the app's receiver for a
 * message that arrives while the app is in the background. onReceive hands it to the subclass;
 * unless that returns true, a notification is shown whose tap broadcasts MESSAGE_CLICKED; unless
 * the subclass handles the click, the conversation is opened.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String ACTION_PUSH_STATE = "io.rong.push.intent.THIRD_PARTY_PUSH_STATE";
    private static final String CHANNEL = "rc_notification_id";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String name = intent.getStringExtra("pushType");
        PushType pushType = name == null ? PushType.RONG : PushType.valueOf(name);
        PushNotificationMessage message = intent.getParcelableExtra("message");
        String action = intent.getAction();
        if (ACTION_ARRIVED.equals(action)) {
            if (!onNotificationMessageArrived(context, pushType, message)) {
                notify(context, message);
            }
        } else if (ACTION_CLICKED.equals(action)) {
            if (!onNotificationMessageClicked(context, pushType, message)) {
                Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName())
                        .buildUpon().appendPath("conversation")
                        .appendPath(message.getConversationType().name().toLowerCase(java.util.Locale.ROOT))
                        .appendQueryParameter("targetId", message.getTargetId()).build());
                open.setPackage(context.getPackageName());
                open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(open);
            }
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onThirdPartyPushState(pushType, intent.getStringExtra("action"), intent.getLongExtra("resultCode", 0));
        }
    }

    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType,
            PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType,
            PushNotificationMessage message);

    private void notify(Context context, PushNotificationMessage message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent click = new Intent(ACTION_CLICKED).setPackage(context.getPackageName())
                .putExtra("pushType", PushType.RONG.name()).putExtra("message", message);
        PendingIntent pi = PendingIntent.getBroadcast(context, message.getTargetId().hashCode(), click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message.getPushContent())
                .setContentIntent(pi)
                .setAutoCancel(true);
        nm.notify(message.getTargetId().hashCode(), builder.build());
    }
}
