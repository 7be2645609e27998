package com.prilania.mobile.leju.chain.article.bean;

/**
 * One image of a news body: the URL it is fetched from and the id of the placeholder img tag
 * that stands for it in the page until the image arrives.
 */
public class NewsImageBean {
    private String imageUrl;
    private String imgId;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }
}
