/*
 * Defines a chat message type, registered under the tag JL:transferReminder and counted as unread,
 * that carries one string. The string can travel two ways. encode() and the byte[] constructor
 * turn it into and out of a UTF-8 JSON object with a "content" key. writeToParcel and the Parcel
 * constructor, reached through CREATOR, move it between processes. Each pair reads back only what
 * its partner writes.
 */
package com.evtenia.jinliao.Message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "JL:transferReminder", flag = MessageTag.ISCOUNTED)
public class TransferReminderMessage extends MessageContent {
    private static final String TAG = "TransferReminderMessage";
    private String content;

    /**
     * Android rebuilds instances from a Parcel through CREATOR, which delegates to the Parcel
     * constructor, so the parcel layout is fixed by writeToParcel.
     */
    public static final Parcelable.Creator<TransferReminderMessage> CREATOR = new Parcelable.Creator<TransferReminderMessage>() {
        @Override
        public TransferReminderMessage createFromParcel(Parcel source) {
            return new TransferReminderMessage(source);
        }

        @Override
        public TransferReminderMessage[] newArray(int size) {
            return new TransferReminderMessage[size];
        }
    };

    public TransferReminderMessage() {
    }

    public static TransferReminderMessage obtain(String content) {

        TransferReminderMessage messageContent = new TransferReminderMessage();
        messageContent.setContent(content);
        return messageContent;
    }

    /**
     * A payload without a "content" key leaves content null. A payload that fails JSON parsing is
     * logged rather than thrown, and also leaves content null.
     */
    public TransferReminderMessage(byte[] data) {

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("content")) {
                setContent(jsonObject.optString("content"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObject = new JSONObject();
        try {
            // An empty or null content is left out, so encoding "" yields {} and decoding that
            // gives null rather than "".
            if (!TextUtils.isEmpty(getContent()))
                jsonObject.put("content", getContent());
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Exactly one string is written, and the Parcel constructor reads exactly one back; any
        // added field must be written and read in the same order.
        ParcelUtils.writeToParcel(dest, content);
    }

    public TransferReminderMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
    }

    public TransferReminderMessage(String content){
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
        List<String> words = new ArrayList<>();
        // A null content is added as a null entry, so the list always holds one element.
        words.add(content);
        return words;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
