package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.push.RongPushClient;

/**
 * Stands in for the RongCloud IM kit's PushNotificationMessage: what a message notification says
 * (conversation, sender, text) and where it came from.
 */
public class PushNotificationMessage implements Parcelable {

    public enum PushSourceType {
        FROM_OFFLINE_MESSAGE, FROM_ADMIN, LOCAL_MESSAGE, UNKNOWN
    }

    /**
     * The stub holds just these six values, set once through the constructor and with no setters,
     * whereas RongCloud's class also carries further fields such as the push title, push data and
     * sender name, and lets callers set them.
     */
    private RongPushClient.ConversationType conversationType;
    private String targetId;
    private String senderId;
    private String objectName;
    private String pushContent;
    private PushSourceType sourceType = PushSourceType.LOCAL_MESSAGE;

    public PushNotificationMessage(RongPushClient.ConversationType conversationType, String targetId, String senderId,
            String objectName, String pushContent, PushSourceType sourceType) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderId = senderId;
        this.objectName = objectName;
        this.pushContent = pushContent;
        this.sourceType = sourceType;
    }

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getPushContent() {
        return pushContent;
    }

    public PushSourceType getSourceType() {
        return sourceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationType.name());
        dest.writeString(targetId);
        dest.writeString(senderId);
        dest.writeString(objectName);
        dest.writeString(pushContent);
        dest.writeString(sourceType.name());
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            return new PushNotificationMessage(RongPushClient.ConversationType.valueOf(in.readString()),
                    in.readString(), in.readString(), in.readString(), in.readString(),
                    PushSourceType.valueOf(in.readString()));
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
