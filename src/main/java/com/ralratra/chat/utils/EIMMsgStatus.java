package com.ralratra.chat.utils;

/**
 * The status of a stored message or push; its ordinal is what is stored. Read is 0: the Home push
 * bar skips pushes whose status is 0.
 */
public enum EIMMsgStatus {
    Read, unRead, sendFail
}
