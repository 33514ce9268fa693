/*
 * Custom chat message whose payload is one content string, which BusinessCardMessageProvider
 * parses as card JSON. It travels as UTF-8 JSON bytes through encode and the byte-array
 * constructor. It moves between components as a Parcel through writeToParcel and the Parcel
 * constructor. User info and mentioned info go along in both forms.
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

/**
 * Registers the type under the tag JL:card, the name that identifies this content when a message
 * is decoded.
 */
@MessageTag(value = "JL:card", flag = 3)
public class BusinessCardMessage extends MessageContent {

    private static final String TAG = "BusinessCardMessage";
    private String content;
    /**
     * Required by Parcelable; rebuilds an instance through the Parcel constructor.
     */
    public static final Parcelable.Creator<BusinessCardMessage> CREATOR = new Parcelable.Creator<BusinessCardMessage>() {

        @Override
        public BusinessCardMessage createFromParcel(Parcel source) {
            return new BusinessCardMessage(source);
        }

        @Override
        public BusinessCardMessage[] newArray(int size) {
            return new BusinessCardMessage[size];
        }
    };

    /**
     * 生成一个新实例。
     * 步骤 1: 设置消息所需要的参数, 请参照 SDK 开发文档。
     * 步骤 2: 调用该类的构造方法，传入所需的参数。
     * 步骤 3：将参数赋值给本地自定义消息 消息类的成员
     *
     * @param content 文本消息。
     * @return 返回文本消息实例。
     */
    public static BusinessCardMessage obtain(String content) {
        // Gives the same result as the String constructor.
        BusinessCardMessage model = new BusinessCardMessage();
        //消息的内容
        model.setContent(content);
        return model;
    }

    public BusinessCardMessage() {
    }

    /**
     * 构造方法
     *
     * @param in 实现 Parcelable 必须要有 Creator 对象
     */
    public BusinessCardMessage(Parcel in) {
        //为该属性赋值 依次
        setContent(ParcelUtils.readFromParcel(in));
        // The read order must match writeToParcel: content, then user info, then mentioned info; a
        // change on one side must be made on the other.
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    public BusinessCardMessage(String content) {
        setContent(content);
    }

    public String getContent() {
        return content;
    }

    /**
     * 赋值
     */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public List<String> getSearchableWord() {
        List<String> list = new ArrayList<>();
        // The whole content string is the searchable word, so searches match against the card's
        // raw JSON text.
        list.add(content);
        return list;
    }

    @Override
    public byte[] encode() {
        // 封装成 JSON 对象即可
        JSONObject jsonObj = new JSONObject();
        try {
            // A null or empty content is left out of the JSON, so it decodes back to a null
            // content.
            if (!TextUtils.isEmpty(getContent())) //如果消息内容不为空
            {
                //将content封装到jsonObj中
                jsonObj.put("content", getContent());
            }

            // user and mentionedInfo are written only when present, and the byte-array constructor
            // reads each one only when its key exists.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }

            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }
        } catch (JSONException e) {
            // A JSON error is logged, and the keys put so far are still encoded.
            Log.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            // UTF-8 here pairs with the UTF-8 decode in the byte-array constructor.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    //接收器
    public BusinessCardMessage(byte[] data) {
        String jsonStr = null;
        //此处很重要  1.接收到的data是一段json格式的字符串。  2.可是在java中。字符串是以unicode来保存的。
        try {
            //消息内容是以json的字符串保存的
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // 获取json对象  将该json字符串封装到jsonObj中。并提供了getString方法获取键的值
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Each key is optional, and a missing one leaves that field unset; a JSON error keeps
            // whatever was set before it.
            if (jsonObj.has("content")) {
                //如果有content键 赋值
                setContent(jsonObj.optString("content"));
            }

            if (jsonObj.has("user")) {
                //如果有user.将user json对象赋值给 用户对应key值的user
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //写入文本消息内容
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }
}
