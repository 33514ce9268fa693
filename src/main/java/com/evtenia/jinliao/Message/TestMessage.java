package com.evtenia.jinliao.Message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * The red-packet message, shaped like TransferMessage. content is the gift as JSON text: Gift_ID,
 * Gift_Money, Gift_Type, Gift_Remark, Gift_Status, Gift_Member, Gift_Count, Gift_CountRest and,
 * for group packets, Gift_Average. The tag must be the same on every client.
 */
@MessageTag(value = "JL:redPacket", flag = 3)
public class TestMessage extends ContentMessage {

    public static final Parcelable.Creator<TestMessage> CREATOR = new Parcelable.Creator<TestMessage>() {
        @Override
        public TestMessage createFromParcel(Parcel p) {
            return new TestMessage(p);
        }

        @Override
        public TestMessage[] newArray(int size) {
            return new TestMessage[size];
        }
    };

    public TestMessage() {

    }

    public TestMessage(byte[] data) {
        super(data);
    }

    public TestMessage(Parcel in) {
        super(in);
    }
}
