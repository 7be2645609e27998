/*
 * Provides a reversible two-layer Base64 wrapping of strings and masking of phone numbers for
 * display. LEJUEncrypt Base64-encodes the text, puts 8 MD5 characters in front and 4 behind, and
 * encodes the result again. LEJUDECODE undoes this by decoding, cutting off those 12 padding
 * characters, and decoding once more.
 */
package com.prilania.mobile.leju.chain.utils;

import android.util.Base64;

import com.prilania.mobile.leju.chain.lib.utils.AppUtils;

import java.io.UnsupportedEncodingException;

public class EncryptTool {

    /**
     * base64解码
     *
     * @param content  待解码的字符串
     * @return base64解码的结果
     */
    public static String LEJUDECODE(String content) {
        String str = null;

        try {
            // Invalid Base64 makes Base64.decode throw IllegalArgumentException, which is not
            // caught; a null content throws NullPointerException.
            byte[] base64First = android.util.Base64.decode(content.getBytes("utf-8"), android.util.Base64.NO_WRAP);
            String contentFirst = new String(base64First, "utf-8").trim();

            // Drops the 8-character prefix and 4-character suffix added by LEJUEncrypt; fewer than
            // 12 characters here throws StringIndexOutOfBoundsException.
            byte[] base64Second = android.util.Base64.decode(contentFirst.substring(8, contentFirst.length() - 4).getBytes("utf-8"), android.util.Base64.NO_WRAP);
            str = new String(base64Second, "utf-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null only if UTF-8 is reported unsupported.
        return str;
    }


    /**
     * base64加密
     *
     * @param targetString 待加密的字符串
     * @return 加密结果
     */
    public static String LEJUEncrypt(String targetString) {
        //md5加密
        String md5Str = AppUtils.md5(targetString);

        String str = null;
        try {
            byte[] base64Encrypt = android.util.Base64.encode(targetString.getBytes("utf-8"), android.util.Base64.NO_WRAP);
            String base64Str = new String(base64Encrypt, "utf-8").trim();

            // Needs md5Str to have at least 14 characters: characters 0–7 are prepended and
            // characters 10–13 appended, so LEJUDECODE can strip exactly 8 and 4.
            String decodeStr = md5Str.substring(0, 8) + base64Str + md5Str.substring(10, 14);
            byte[] base64Second = android.util.Base64.encode(decodeStr.getBytes("utf-8"), android.util.Base64.NO_WRAP);
            str = new String(base64Second, "utf-8").trim();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Hides the 4th to 7th characters, e.g. "13812345678" becomes "138****5678".
     */
    public static String mixPhone(String phone)
    {
        if(phone==null){
            return  "";
        }
        char charArray[]=phone.toCharArray();
        // Strings shorter than 7 characters are returned unmasked, since positions 3–6 would not
        // all exist.
        if(charArray.length<7){
            return  phone;
        }
        for (int i=3; i<7; i++){
            charArray[i]='*';
        }
        return  new String(charArray);

    }
}
