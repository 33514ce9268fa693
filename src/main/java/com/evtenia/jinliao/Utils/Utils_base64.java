/*
 * Returns BASE64Encoder.encode of the string's default-charset bytes; null input throws
 * NullPointerException.
 */
package com.evtenia.jinliao.Utils;

import com.evtenia.Base64.BASE64Encoder;

public class Utils_base64 {
	public static String base64(String psw) {

		BASE64Encoder encoder = new BASE64Encoder();
		String encodedPassword = encoder.encode(psw.getBytes());
		return encodedPassword;

	}
}
