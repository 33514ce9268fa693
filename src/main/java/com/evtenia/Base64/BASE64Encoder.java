package com.evtenia.Base64;

import android.util.Base64;

/**
 * Base64 encoder with the API of the old sun.misc.BASE64Encoder: standard alphabet with padding,
 * and a line break after every 76 output characters (57 input bytes), none after the last line.
 */
public class BASE64Encoder {

    public String encode(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < bytes.length; i += 57) {
            if (i > 0) {
                out.append('\n');
            }
            out.append(Base64.encodeToString(bytes, i, Math.min(57, bytes.length - i), Base64.NO_WRAP));
        }
        return out.toString();
    }
}
