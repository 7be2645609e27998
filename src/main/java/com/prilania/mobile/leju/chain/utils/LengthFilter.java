/*
 * An InputFilter that caps the text at a maximum length, measured by StringUtils.getLength, by
 * trimming or rejecting each insertion that would exceed it.
 */
package com.prilania.mobile.leju.chain.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits input to a maximum length as measured by StringUtils.getLength.
 */
public class LengthFilter implements InputFilter {
    private final int mMax;

    public LengthFilter(int max) {
        mMax = max;
    }

    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // This is the destination text with the replaced span removed, so dest "abcd" with dstart
        // 1 and dend 3 gives "ad".
        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        // With a maximum of 10, kept text measuring 8 and an insertion measuring 5, the total of
        // 13 is too long, so the insertion is cut by getLengthStr to 2 units. If the kept text
        // alone already reaches 10, the empty string rejects the insertion; returning null accepts
        // it unchanged.
        if (StringUtils.getLength(source.toString()) +
                StringUtils.getLength(kept) > mMax) {
            if (StringUtils.getLength(kept) >= mMax) {
                return "";
            } else {
                return StringUtils.getLengthStr(source.toString(), mMax - StringUtils.getLength(kept));
            }
        }
        return null;
    }

    public int getMax() {
        return mMax;
    }
}
