package com.evtenia.jinliao.Message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * A notice about a red packet that the server sends, e.g. when someone has taken one of the
 * user's packets. content is the text to show, e.g. "张三领取了你的红包". Stored but not counted
 * as unread.
 */
@MessageTag(value = "JL:redPacketNtf", flag = MessageTag.ISPERSISTED)
public class RedPacketNotification extends ContentMessage {

    public static final Parcelable.Creator<RedPacketNotification> CREATOR = new Parcelable.Creator<RedPacketNotification>() {
        @Override
        public RedPacketNotification createFromParcel(Parcel p) {
            return new RedPacketNotification(p);
        }

        @Override
        public RedPacketNotification[] newArray(int size) {
            return new RedPacketNotification[size];
        }
    };

    public RedPacketNotification() {

    }

    public RedPacketNotification(byte[] data) {
        super(data);
    }

    public RedPacketNotification(Parcel in) {
        super(in);
    }
}
