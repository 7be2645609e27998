package com.ralratra.chat.utils;

import com.ralratra.chat.prefercene.SharedPrefenceUtil;

/**
 * What the module keeps between runs: the IM user id the server confirmed at login, and the
 * version and sequence number of the relation list last fetched.
 */
public class EIMSPData {
    public static String getUid() {
        return SharedPrefenceUtil.getString("uid");
    }

    public static void setUid(String uid) {
        SharedPrefenceUtil.putString("uid", uid);
    }

    public static long getRelationVersion() {
        return SharedPrefenceUtil.getLong("relationVersion");
    }

    public static void setRelationVersion(long version) {
        SharedPrefenceUtil.putLong("relationVersion", version);
    }

    public static long getRelationSEQ() {
        return SharedPrefenceUtil.getLong("relationSeq");
    }

    public static void setRelationSEQ(long seq) {
        SharedPrefenceUtil.putLong("relationSeq", seq);
    }
}
