/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 uppercase hex characters; if the
 * MD5 algorithm is unavailable it returns "".
 */
package com.prilania.cysdk.utils;

import android.annotation.TargetApi;
import android.os.Build;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	private static char[] hexChars = new char[]{'0','1','2','3','4','5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};


	@TargetApi(Build.VERSION_CODES.GINGERBREAD) public static String md5(String value) {
		String hash = "";
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			// The US-ASCII charset replaces characters outside ASCII with '?', so such text hashes
			// as if it contained '?'.
			byte[] bytes = value.getBytes(Charset.forName("US-ASCII"));
			final int len = value.length();
			digest.update(bytes, 0, len);
			bytes = digest.digest();
			final int count = bytes.length;
			final char[] chars = new char[2 * count];
			int j = 0;
			for (int i = 0; i < count; i++) {
				final byte aByte = bytes[i];
				// Each byte yields two digits, high nibble first, and the masks discard the sign
				// bits the shift carries. Example: byte 0xA7 (-89) gives 'A' then '7'.
				chars[j++] = hexChars[0x0F & (aByte >>> 4)];
				chars[j++] = hexChars[0x0F & aByte];
			}
			hash = new String(chars);
		} catch (NoSuchAlgorithmException exception) {
			exception.printStackTrace();
		}
		return hash;
	}

}
