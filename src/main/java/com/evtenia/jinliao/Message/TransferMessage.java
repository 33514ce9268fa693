/*
 * Custom RongCloud message content, tagged "JL:transfer", that carries a single string which the
 * transfer provider parses as JSON. encode wraps the string as {"content": ...} in UTF-8 bytes,
 * and the byte-array constructor unwraps it. For parceling, the content, the user info and the
 * mentioned info are written in a fixed order that the Parcel constructor reads back.
 */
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "JL:transfer", flag = 3)
public class TransferMessage extends MessageContent {
    private static final String TAG = "TransferMessage";

    /*
     * 消息内容
     */
    private String content;

    /**
     * Rebuilds instances through the Parcel constructor so they can cross process or Intent
     * boundaries.
     */
    public static final Parcelable.Creator<TransferMessage> CREATOR = new Parcelable.Creator<TransferMessage>() {
        @Override
        public TransferMessage createFromParcel(Parcel p) {
            return new TransferMessage(p);
        }

        @Override
        public TransferMessage[] newArray(int size) {
            return new TransferMessage[size];
        }
    };

    /*
     * 初始化
     */
    public static TransferMessage obtain(String content) {
        // Sets only the content; user info and mentioned info stay unset.
        TransferMessage transferMessage = new TransferMessage();
        transferMessage.setContent(content);
        return transferMessage;
    }

    public TransferMessage() {

    }

    /**
     * A missing "content" key or a JSON error leaves content null; the error is only logged.
     */
    public TransferMessage(byte[] data) {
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

    /**
     * Null or empty content is left out, which gives the bytes of "{}". null is returned only when
     * UTF-8 encoding is unavailable.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            if (!TextUtils.isEmpty(getContent())) {
                jsonObj.put("content", getContent());
            }
        } catch (JSONException e) {
            Log.e("TransferMessage", "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor, or the fields would
        // come back in the wrong slots.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    public TransferMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    public TransferMessage(String content) {
        setContent(content);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    @Override
    public List<String> getSearchableWord() {
        // The whole raw content string is the single search term, and it is added even when it is
        // null.
        List<String> wordList = new ArrayList<>();
        wordList.add(content);
        return wordList;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }
}
