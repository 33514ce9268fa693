/*
 * Defines the custom emoticon message type, registered under the tag JL:emoticon, carrying one
 * string that CustomTab and GifTab fill with a Gson-serialized expression entry. encode wraps that
 * string in a UTF-8 JSON object under the content key, so the payload is JSON nested as a string
 * inside JSON. The byte-array constructor unwraps it, and the Parcel methods move the same single
 * field.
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

@MessageTag(value = "JL:emoticon", flag = 3)
public class EmoticonMessage extends MessageContent {
    private static final String TAG = "TestMessage";

    private String content;

    public static final Parcelable.Creator<EmoticonMessage> CREATOR = new Parcelable.Creator<EmoticonMessage>() {

        @Override
        public EmoticonMessage createFromParcel(Parcel source) {
            return new EmoticonMessage(source);
        }

        @Override
        public EmoticonMessage[] newArray(int size) {
            return new EmoticonMessage[size];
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
            // Null or empty content is omitted, producing {} in the encoded bytes, and decoding {}
            // leaves content null.
            if (!TextUtils.isEmpty(getContent())) {
                jsonObj.put("content", getContent());
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            // getBytes throws only for an unsupported charset, and every Java platform must
            // support UTF-8, so the null return below is not expected in practice.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;


    }


    public EmoticonMessage() {
    }

    public static EmoticonMessage obtain(String content) {
        EmoticonMessage model = new EmoticonMessage();
        model.setContent(content);
        return model;
    }

    /*构建函数,将收到的数据转化为Json格式*/
    public EmoticonMessage(byte[] data) {

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A missing content key is not an error: the object is still built, with content left
            // null.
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
        ParcelUtils.writeToParcel(dest, content);
    }

    public EmoticonMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
    }

    public EmoticonMessage(String content) {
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
        // The searchable word is the raw JSON string, so a search over it matches field names as
        // well as values.
        list.add(this.content);
        return list;

    }
}
