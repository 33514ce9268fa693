/*
 * Defines the custom dice message type, registered with the IM library under the tag JL:dice,
 * whose only field is the rolled face as a string. encode and the byte-array constructor turn that
 * field into and back from a UTF-8 JSON object with a single content key. writeToParcel and the
 * Parcel constructor used by CREATOR move the same field across Parcels.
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

/**
 * 融云自定义消息：骰子消息
 */
@MessageTag(value = "JL:dice", flag = 3)
public class DiceMessage extends MessageContent {
    private static final String TAG = "DiceMessage";

    /**
     * Decimal face value such as "4", set by DiceTab and parsed by DiceMessageProvider.
     */
    private String content;

    public static final Parcelable.Creator<DiceMessage> CREATOR = new Parcelable.Creator<DiceMessage>() {

        @Override
        public DiceMessage createFromParcel(Parcel source) {
            return new DiceMessage(source);
        }

        @Override
        public DiceMessage[] newArray(int size) {
            return new DiceMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /*把发送的内容转化为Json格式,然后转化为byte数组*/
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Null or empty content is left out, so encode then yields the bytes of {}, and
            // decoding those bytes leaves content null.
            if (!TextUtils.isEmpty(getContent())) {
                jsonObj.put("content", getContent());
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            // UTF-8 is a charset every Java platform must support, so neither this catch nor the
            // one in the byte-array constructor is expected to run.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    public DiceMessage() {
    }

    public static DiceMessage obtain(String content) {
        DiceMessage model = new DiceMessage();
        model.setContent(content);
        return model;
    }

    /*构建函数,将收到的数据转化为Json格式*/
    public DiceMessage(byte[] data) {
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

    /*将类内属性写入到Parcel内*/
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel carries just this one string, and the Parcel constructor reads it back from
        // the same position, so both must change together.
        ParcelUtils.writeToParcel(dest, content);
    }

    public DiceMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
    }

    public DiceMessage(String content) {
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
        List<String> list = new ArrayList<>();
        list.add(this.content);
        return list;

    }
}
