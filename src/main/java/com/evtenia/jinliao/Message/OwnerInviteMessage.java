package com.evtenia.jinliao.Message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to a group owner to let someone into a group that needs the owner's approval. content
 * is JSON text with Groups_ID, Groups_Name, Member_ID and Member_Name (the one who wants to join);
 * OwnerInviteMessageProvider lets the owner agree (agreejoingroups).
 */
@MessageTag(value = "JL:ownerInvite", flag = 3)
public class OwnerInviteMessage extends MessageContent {
    private static final String TAG = "OwnerInviteMessage";

    /*
     * 消息内容
     */
    private String content;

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

    /**
     * Reads the "content" key of the UTF-8 JSON; content stays null when it is missing.
     */
    public OwnerInviteMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }

        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            if (!TextUtils.isEmpty(getContent())) {
                jsonObj.put("content", getContent());
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same order as the Parcel constructor: content, user info, mentioned info.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    public OwnerInviteMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
