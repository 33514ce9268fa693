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
 * A notice about a red packet that the server sends, e.g. when someone has taken one of the
 * user's packets. content is the text to show, e.g. "张三领取了你的红包". Stored but not counted
 * as unread.
 */
@MessageTag(value = "JL:redPacketNtf", flag = MessageTag.ISPERSISTED)
public class RedPacketNotification extends MessageContent {
    private static final String TAG = "RedPacketNotification";

    /*
     * 消息内容
     */
    private String content;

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

    /**
     * Reads the "content" key of the UTF-8 JSON; content stays null when it is missing.
     */
    public RedPacketNotification(byte[] data) {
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

    public RedPacketNotification(Parcel in) {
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
