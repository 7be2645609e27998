/*
 * Static string helpers: phone and number checks, empty checks for strings and JSON values, CJK
 * detection, lenient number parsing that yields zero on failure, random alphanumeric strings, and
 * trimming. The three trim methods scan inward one character at a time from an end. Each character
 * is tested against trimPattern, and the scan stops at the first character that does not match.
 */
package com.fenvenix.http;

import android.text.TextUtils;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpStringUtils {
    private static Random randGen = new Random();
    /**
     * Digits appear twice in the 72 entries, so each digit is drawn with odds 2/72 and each letter
     * with 1/72.
     */
    private static char[] numbersAndLetters = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    /**
     * Matches one character that is not in the allowed set: digits, ASCII letters, CJK ideographs
     * U+4E00 to U+9FA5, and the listed ASCII and full-width punctuation. A space or "-" therefore
     * matches and is trimmed.
     */
    private static Pattern trimPattern = Pattern.compile("[^0-9a-zA-Z\u4e00-\u9fa5~!@#$^&*()=|{}':;',.<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？\\[\\]]");

    public static boolean checkPhoneEffective(String phone) {
        // Null, non-numeric, or any length other than 11 gives false.
        return phone == null ? false : (!isNumeric(phone) ? false : phone.length() == 11);
    }

    private static boolean isChinese(char c) {
        java.lang.Character.UnicodeBlock block = java.lang.Character.UnicodeBlock.of(c);
        // Besides ideographs, CJK punctuation, general punctuation and half-width or full-width
        // forms also count, so "，" returns true.
        return block == java.lang.Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == java.lang.Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || block == java.lang.Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || block == java.lang.Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B || block == java.lang.Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || block == java.lang.Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || block == java.lang.Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    public static boolean isJSONArrayEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static boolean isJSONObjectEmpty(JSONObject object) {
        return object == null || object.length() == 0;
    }

    public static boolean isNumeric(String str) {
        // Optional minus, digits, at most one dot, then digits. "12." and "-3.5" match; ".5" and
        // "+1" do not. A null string throws.
        Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]*");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static boolean isStringEmpty(String str) {
        // The literal "null" counts as empty, and non-breaking spaces are removed first because
        // trim() does not strip U+00A0.
        return str == null || "null".equals(str) || str.replace("\u00a0", "").trim().length() == 0;
    }

    public static String randomString( int length ) {
        // Returns null, not an empty string, for lengths below 1.
        if ( length < 1 ) return null;
        char [] randBuffer = new char[length];
        for ( int i = 0; i < randBuffer.length; i++ ) {
            randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
        }
        return new String(randBuffer);
    }

    /**
     * 判断是否含有中文字符
     */
    public static boolean isChinese(String strName) {
        // A null argument throws; the scan returns true at the first matching character.
        char[] ch = strName.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            // 根据Unicode区块判断
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * toDouble
     * @return Double
     */
    public static Double toDouble(String str) {
        // Any failure, including null, yields 0. For example "abc" gives 0.0.
        Double res = 0d;
        try {
            res = Double.valueOf(str);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * toFloat
     * @return Float
     */
    public static Float toFloat(String str) {
        Float res = 0f;
        // Null and empty strings skip parsing and return 0.
        if (str != null && str.length() > 0) {
            try {
                res = Float.valueOf(str);
            } catch (Exception e) {
            }
        }
        return res;
    }

    /**
     * toInt
     * @return Integer
     */
    public static Integer toInt(String str) {
        // Decimals and overflow give 0, e.g. "1.5" or "3000000000".
        Integer res = 0;
        try {
            res = Integer.valueOf(str);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * toLong
     * @return Long
     */
    public static Long toLong(String str) {
        Long res = 0L;
        try {
            res = Long.valueOf(str);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * 过滤字符串首尾非法字符
     */
    public static String trim(String input) {
        // An empty or null input returns "" rather than null.
        String output = input;
        if (TextUtils.isEmpty(output)) {
            return "";
        }
        try {
            int end = input.length();
            int start = 0;
            StringBuilder builder = new StringBuilder();
            // The builder holds only the current character. After a match it drops that character
            // and takes the next one, so start ends at the first kept character. For " ab ", start
            // = 1.
            builder.append(input.charAt(start));
            while (trimPattern.matcher(builder.toString()).matches()){
                builder.delete(0, 1);
                start++;
                if (start < end) {
                    builder.append(input.charAt(start));
                }
            }
            if (builder.length() > 0) {
                // Clears the builder before the backward scan from the end.
                builder.delete(0, builder.length());
            }
            builder.append(input.charAt(end - 1));
            // Walks end back over matching characters. For " ab ", end goes from 4 to 3, giving
            // substring(1, 3) = "ab".
            while (trimPattern.matcher(builder.toString()).matches()){
                builder.delete(0, 1);
                end--;
                if (end > 0) {
                    builder.append(input.charAt(end - 1));
                }
            }
            if (start > 0 || end < input.length()) {
                output = output.substring(start, end);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 过滤字符串首部非法字符
     */
    public static String trimHead(String input) {
        String output = input;
        if (TextUtils.isEmpty(output)) {
            return "";
        }
        try {
            int end = input.length();
            int start = 0;
            StringBuilder builder = new StringBuilder();
            builder.append(input.charAt(start));
            // Same forward scan as in trim. For "  x", start = 2 and the result is "x".
            while (trimPattern.matcher(builder.toString()).matches()){
                builder.delete(0, 1);
                start++;
                if (start < end) {
                    builder.append(input.charAt(start));
                }
            }
            if (start < end) {
                output = output.substring(start, end);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 过滤字符串尾部非法字符
     */
    public static String trimTail(String input) {
        String output = input;
        if (TextUtils.isEmpty(output)) {
            return "";
        }
        try {
            int end = input.length();
            StringBuilder builder = new StringBuilder();
            builder.append(input.charAt(end - 1));
            // Walks end back from the last character while it matches. For "abc  ", end becomes 3,
            // giving "abc".
            while (trimPattern.matcher(builder.toString()).matches()){
                builder.delete(0, 1);
                end--;
                if (end > 0) {
                    builder.append(input.charAt(end - 1));
                }
            }
            if (end < input.length()) {
                output = output.substring(0, end);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }
}
