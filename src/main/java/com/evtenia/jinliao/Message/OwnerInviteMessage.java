package com.evtenia.jinliao.Message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * A request to a group owner to let someone into a group that needs the owner's approval. content
 * is JSON text with Groups_ID, Groups_Name, Member_ID and Member_Name (the one who wants to join);
 * OwnerInviteMessageProvider lets the owner agree (agreejoingroups).
 */
@MessageTag(value = "JL:ownerInvite", flag = 3)
public class OwnerInviteMessage extends ContentMessage {

    public static final Parcelable.Creator<OwnerInviteMessage> CREATOR = new Parcelable.Creator<OwnerInviteMessage>() {
        @Override
        public OwnerInviteMessage createFromParcel(Parcel p) {
            return new OwnerInviteMessage(p);
        }

        @Override
        public OwnerInviteMessage[] newArray(int size) {
            return new OwnerInviteMessage[size];
        }
    };

    public OwnerInviteMessage() {

    }

    public OwnerInviteMessage(byte[] data) {
        super(data);
    }

    public OwnerInviteMessage(Parcel in) {
        super(in);
    }
}
