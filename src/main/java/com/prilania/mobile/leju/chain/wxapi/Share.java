/*
 * Carries the content of one share action: link, title, image address, summary, bitmap, callback
 * listener, image list and a WEB or PIC kind. Callers either fill a Share directly through its
 * public fields or configure a Builder with chained setters and call build(). build() copies the
 * builder's current values into a new Share through the Share(Builder) constructor. Builder
 * changes made after build() do not reach that Share, except through the shared objects it already
 * references.
 */
package com.prilania.mobile.leju.chain.wxapi;

import android.graphics.Bitmap;

import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

public class Share {
	
	public String linkUrl = "";
	
	public String title = "";
	
	public String picUrl = "";
	
	public String summary = "";
	
	public String sourceTag = "";

	public Bitmap mBitmap = null;
	
	public String maxWebImgUrl;
	public String maxImgUrl;

	public String add_share_title_str;
	
	/**
	 * Defaults to WEB, so a share counts as a web-link share unless PIC is set.
	 */
	public WXType wType = WXType.WEB;
	
	public enum WXType {WEB, PIC}

    public boolean isShareImage() {
        return isShareImage;
    }

    public void setShareImage(boolean isShareImage) {
        this.isShareImage = isShareImage;
    }

    public boolean isShareImage;

    public IUiListener mListener;

    public ArrayList<String> images;

    public Share() {

    }

    /**
     * Copies every builder value by plain assignment. The Bitmap, the listener and the images list
     * are shared references, not copies, so adding to that list later also changes this Share.
     */
    public Share(Builder builder) {
    	linkUrl = builder.linkUrl;
		title = builder.title;
		picUrl = builder.picUrl;
		summary = builder.summary;
		sourceTag = builder.sourceTag;
		mBitmap = builder.mBitmap;
		maxImgUrl = builder.maxImgUrl;
		isShareImage = builder.isShareImage;
		mListener = builder.mListener;
        images = builder.images;
		wType = builder.wType;
		add_share_title_str = builder.add_share_title_str;
    }

    /**
     * 链式调用,代替setter,促进使用链式调用节省变量
     *
     */
    public static class Builder {

        public String linkUrl = "";

		public String title = "";

		public String picUrl = "";

		public String summary = "";

		public String sourceTag = "";
		public String maxImgUrl;
        public boolean isShareImage;
        public IUiListener mListener;
        public ArrayList<String> images;

		public String add_share_title_str;

        public Bitmap mBitmap = null;

        public WXType wType = WXType.WEB;

        public Builder() {

        }

        /**
         * Unlike most setters here, this one returns void and cannot sit inside a chain. Call it
         * as its own statement on the builder.
         */
        public void setMaxImgUrl(String maxImgUrl) {
            this.maxImgUrl = maxImgUrl;
        }

        public Builder setUrl(String url) {
            linkUrl = url;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPicUrl(String picUrl) {
            this.picUrl = picUrl;
            return this;
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder setSourceTag(String sourceTag) {
            this.sourceTag = sourceTag;
            return this;
        }

        /**
         * Also returns void, so it breaks a chain just like setMaxImgUrl.
         */
        public void setShareImage(boolean isShareImage) {
            this.isShareImage = isShareImage;
        }

        /**
         * A null argument is ignored and keeps the earlier listener, so passing null cannot clear
         * one already set.
         */
        public Builder setQQShareCallback(IUiListener mListener){
            if (mListener!=null){
                this.mListener= mListener;
            }
            return this;
        }

        /**
         * Null is ignored in the same way, so images stays null until a non-null list is passed.
         */
        public Builder setQQShareImages(ArrayList<String> images){
            if (images!=null) {
                this.images= images;
            }
            return this;
        }

        public Builder setBitmap(Bitmap mBitmap) {
            this.mBitmap = mBitmap;
            return this;
        }

        public Builder setAddTitleStr(String add_str){
        	this.add_share_title_str = add_str;
        	return this;
        }

        /**
         * A null type leaves wType unchanged, either WEB by default or the last non-null value
         * set.
         */
        public Builder setWType(WXType type) {
            if (type != null) {
                wType = type;
            }
            return this;
        }

        /**
         * Each call makes a fresh Share from the builder's current state, so one builder can
         * produce several shares.
         */
        public Share build() {
            return new Share(this);
        }
    }

}
