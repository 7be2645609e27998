package com.prilania.mobile.leju.chain.http;

/**
 * An article's review status as the server sends it (the values of ArticleDetailActivity.ItemType).
 */
public enum Status {
    WAIT_CHECK("0"), REJECT("20");

    private final String value;

    Status(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
