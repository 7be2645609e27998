/*
 * Holds static text helpers: phone and number checks, a width count that gives CJK ideographs
 * double weight, truncation to that width, and a test for CJK text. It also measures drawn width,
 * builds random strings, parses numbers with a fallback of 0, and strips unwanted characters from
 * the ends of a string. Three trimming methods share one precompiled pattern that matches a single
 * disallowed character, and they scan inward one character at a time. A lazily created Paint is
 * shared by every call to measureTextWidth.
 */
package com.prilania.mobile.leju.chain.utils;

import android.graphics.Paint;
import android.text.TextUtils;

import com.prilania.mobile.leju.chain.LejuApplication;

import java.lang.Character.UnicodeBlock;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	
	private static Paint mPaint;
	private static Random randGen = new Random();
	/**
	 * Digits appear twice among the 72 characters, so each digit is twice as likely to be drawn as
	 * each letter.
	 */
	private static char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ")
			.toCharArray();

	/**
	 * Matches exactly one character that is not a digit, ASCII letter, CJK ideograph or listed
	 * ASCII/full-width punctuation. The trim methods remove every such character from the ends, so
	 * spaces, tabs and newlines go, and so do others such as '-' or '%'.
	 */
	private static Pattern pattern = Pattern.compile("[^0-9a-zA-Z\u4e00-\u9fa5~!@#$^&*()=|{}':;',.<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？\\[\\]]");


	/**
	 * 验证手机号码
	 *
	 * @param mobiles
	 */
	public static boolean checkPhoneEffective(String mobiles) {
		if (mobiles == null) {
			return false;
		}

		// Any string that isNumeric accepts passes if it is exactly 11 characters long; the digits
		// themselves are not checked further.
		if (!isNumeric(mobiles)) {
			return false;
		}

		if (mobiles.length() != 11) {
			return false;
		}

		return true;
	}

	public static int getLength(String value) {
		int valueLength = 0;
		String chinese = "[\u4e00-\u9fa5]";
		// Each UTF-16 unit in U+4E00–U+9FA5 counts 2 and anything else counts 1, so "ab中" gives 4.
		for (int i = 0; i < value.length(); i++) {
			String temp = value.substring(i, i + 1);
			if (temp.matches(chinese)) {
				valueLength += 2;
			} else {
				valueLength += 1;
			}
		}
		return valueLength;
	}

	/**
	 * 取指定长度字符串
	 *
	 * @param value
	 * @param length
	 */
	public static String getLengthStr(String value, int length) {
		StringBuilder sb = new StringBuilder();
		String chinese = "[\u4e00-\u9fa5]";
		int valueLength = 0;
		for (int i = 0; i < value.length(); i++) {
			String temp = value.substring(i, i + 1);
			if (temp.matches(chinese)) {
				valueLength += 2;
			} else {
				valueLength += 1;
			}
			// Stops before the character that would push the count past length: "中文ab" with length
			// 3 keeps "中" (2), because adding "文" would make 4.
			if (length < valueLength) {
				break;
			}
			sb.append(temp);
		}
		return sb.toString();
	}

	private static boolean isChinese(char c) {
		UnicodeBlock ub = UnicodeBlock.of(c);
		// This set is wider than the U+4E00–U+9FA5 range used by getLength: CJK punctuation,
		// general punctuation and full-width forms also count, so "，" makes isChinese(String)
		// true.
		if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || ub == UnicodeBlock.GENERAL_PUNCTUATION) {
			return true;
		}
		return false;
	}

	/**
	 * 是否为数字
	 *
	 * @param str
	 */
	public static boolean isNumeric(String str) {

		// Accepts an optional minus, digits, then an optional point and more digits: "-12", "3.5"
		// and "12." match, while ".5", "" and "1e3" do not.
		Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]*");

		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}
	
	/**
	 * 测量字符串宽度
	 * 
	 * @param str
	 * @param textSize
	 */
	public static int measureTextWidth(String str, int textSize) {
		// One Paint is shared by every call, and its text size is reset each time. The size
		// argument is scaled by the application's density before measuring.
		if(mPaint == null){
			mPaint = new Paint();
		}
		mPaint.setTextSize(textSize * LejuApplication.density);
		return (int) mPaint.measureText(str);
	}
	
	public static boolean isChinese(String str) {
		char[] chars = str.toCharArray();
		boolean isGB2312 = false;
		for (int i = 0; i < chars.length; i++) {
			if (isChinese(chars[i])) {
				isGB2312 = true;
				break;
			}
		}
		return isGB2312;
	}

	public static String randomString(int length) {
		// Lengths below 1 give null rather than an empty string.
		if (length < 1) {
			return null;
		}

		char[] randBuffer = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
		}
		return new String(randBuffer);
	}

	public static Double toDouble(String a) {
		Double num = 0d;
		try {
			// Any parse failure, including a null argument, leaves the default 0; the same rule
			// applies to toInt and toLong.
			num = Double.valueOf(a);
		} catch (Exception e) {			
		}
		return num;
	}
	
	
	public static Float toFloat(String a) {
        Float num = 0f;
        // Null or empty input skips parsing and returns 0 directly.
        if(a!=null && a.length()>0){
            try {
                num = Float.valueOf(a);
            } catch (Exception e) {            
            }
        }
        return num;
    }
	
	public static Integer toInt(String a) {
		Integer num = 0;
		try {
			num = Integer.valueOf(a);
		} catch (Exception e) {			
		}
		return num;
	}
	
	
	
	public static Long toLong(String a) {
		Long num = 0L;
		try {
			num = Long.valueOf(a);
		} catch (Exception e) {			
		}
		return num;
	}
	

	/**
	 * 去除首尾空格、换行
	 * 
	 * @param input
	 */
	public static String trim(String input) {
		if (TextUtils.isEmpty(input)) {
			return "";
		}
		try {
			String tempString = input;
			int startIndex = 0;
			int endIndex = tempString.length();
			// 去除首部空格、换行符
			StringBuilder start = new StringBuilder();
			start.append(tempString.charAt(0));
			// The builder always holds the single character being examined. While it matches the
			// pattern, that character is dropped and the next is appended. When every character
			// matches, the builder ends empty. An empty builder does not match the one-character
			// pattern, so the loop stops.
			while (pattern.matcher(start.toString()).matches()) {
				start.delete(0, 1);// delete the first char
				startIndex++;
				if (startIndex < endIndex) {
					start.append(tempString.charAt(startIndex));
				}
			}
			if (start.length() > 0) {
				start.delete(0, start.length());
			}
			// 去除尾部空格、换行符
			start.append(tempString.charAt(endIndex - 1));
			// Same scan from the tail, moving endIndex left; it may run past startIndex, and that
			// case gives "".
			while (pattern.matcher(start.toString()).matches()) {
				start.delete(0, 1);// delete the first char
				endIndex--;
				if (endIndex > 0) {
					start.append(tempString.charAt(endIndex - 1));
				}
			}
			// For " ab\n", startIndex ends at 1 and endIndex at 3, giving "ab". The original input
			// is returned when nothing was stripped, and "" when every character was stripped.
			return (startIndex >= endIndex) ? "" : (startIndex > 0 || endIndex < input.length()) ? input.substring(startIndex, endIndex) : input;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return input;
	}

	/**
	 * 去除首部空格、换行符
	 *
	 * @param input
	 */
	public static String trimHead(String input) {
		if (TextUtils.isEmpty(input)) {
			return "";
		}
		try {
			String tempString = input;
			int startIndex = 0;
			int endIndex = tempString.length();
			StringBuilder start = new StringBuilder();
			start.append(tempString.charAt(0));
			while (pattern.matcher(start.toString()).matches()) {
				start.delete(0, 1);
				startIndex++;
				if (startIndex < endIndex) {
					start.append(tempString.charAt(startIndex));
				}
			}
			// If the scan consumed the whole string, nothing remains and "" is returned.
			return (startIndex < endIndex) ? input.substring(startIndex) : "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return input;
	}

	/**
	 * 去除尾部空格、换行符
	 * @param input
	 */
	public static String trimTail(String input) {
		if (TextUtils.isEmpty(input)) {
			return "";
		}
		try {
			String tempString = input;
			int startIndex = 0;
			int endIndex = tempString.length();
			StringBuilder start = new StringBuilder();
			start.append(tempString.charAt(endIndex - 1));
			while (pattern.matcher(start.toString()).matches()) {
				start.delete(0, 1);
				endIndex--;
				if (endIndex > 0) {
					start.append(tempString.charAt(endIndex - 1));
				}
			}
			// The input object itself is returned when no trailing character was removed.
			return (endIndex < input.length()) ? input.substring(startIndex, endIndex) : input;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return input;
	}
}
