package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * Stands in for the RongCloud IM kit's VoiceMessage ("RC:VcMsg"), a voice clip. This replacement sends none; the app
 * only tests for the type, so the content keeps its JSON as received.
 */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private final String json;

    public VoiceMessage(byte[] data) {
        json = new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public byte[] encode() {
        return json.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
