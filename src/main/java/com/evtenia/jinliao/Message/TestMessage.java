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
 * The red-packet message, shaped like TransferMessage. content is the gift as JSON text: Gift_ID,
 * Gift_Money, Gift_Type, Gift_Remark, Gift_Status, Gift_Member, Gift_Count, Gift_CountRest and,
 * for group packets, Gift_Average. The tag must be the same on every client.
 */
@MessageTag(value = "JL:redPacket", flag = 3)
public class TestMessage extends MessageContent {
    private static final String TAG = "TestMessage";

    /*
     * 消息内容
     */
    private String content;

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

    /**
     * Reads the "content" key of the UTF-8 JSON; content stays null when it is missing.
     */
    public TestMessage(byte[] data) {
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

    public TestMessage(Parcel in) {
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
