/*
 * Holds the detail of one article as public fields: display and review status, title, body, tags,
 * images, distribution progress, related companies, promotion logs, share data and per-platform
 * exposure counts. Scalar values, counts and times included, are all Strings, and nested records
 * live in inner classes that the top-level fields point to.
 */
package com.prilania.mobile.leju.chain.article.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleDetailBean implements Serializable {
    private static final long serialVersionUID = 8168394037091141012L;

    public String id;
    public String show_status;
    public String show_desc;
    public String d_id;
    public String media;
    public String detail_status;
    public String title;
    public String content;
    public ArrayList<String> down_type;
    public List<String> tags;
    public String thumb;
    public List<ContentImgs> content_imgs;
    public List<DownProgressBean> down_progress;
    /**
     * One object, not a list: a total plus the CompanyListItemInfo rows, which is the type
     * NewsDetailCompanyLinearLayout.bindCompanies renders.
     */
    public CompanyInfo company_list;
    public ExtensionInfo extension_info;
    public ShareInfo share;
    public PlatformNumInfo platform_data;
    public List<PlatformInfo> platform_info;

    public String extension_button_desc;
    public String edit_button;
    public String show_time;

    /**
     * Promotion totals plus log_list, which holds one ExtensionItemInfo entry each with its time,
     * length, location name and status.
     */
    public class ExtensionInfo {
        public String num_total;
        public String time_total;
        public String timeing;
        public List<ExtensionItemInfo> log_list;
    }

    public class PlatformNumInfo {
        public String platform_num;
        public String show_num;
        public String read_num;
    }

    public class ExtensionItemInfo {
        public String time;
        public String time_length;
        public String location_name;
        public String status;
    }

    /**
     * Declared static and Serializable; the non-static nested classes here instead each hold a
     * reference to an enclosing ArticleDetailBean instance.
     */
    public static class ContentImgs implements Serializable {
        public String src;
        public String img_tag;
        public String img_info;
    }

    public static class CompanyInfo implements Serializable {
        public String total;
        public List<CompanyListItemInfo> list;
    }

    public static class CompanyListItemInfo implements Serializable {
        public String avatar;
        public String title;
        public String desc;
        public String id;
    }

    public class ShareInfo {
        public String share_url;
        public String share_cover;
        public String title;
        public String desc;
    }

    public class PlatformItemInfo {
        public String channel_name;
        public String channel_id;
        public String image;
        public String exposure_num;
        public String url;
    }

    /**
     * One platform group with its count and its PlatformItemInfo channels, each carrying an
     * exposure number, an image and a url.
     */
    public class PlatformInfo {
        public String count;
        public String group_name;
        public String group_id;
        public List<PlatformItemInfo> list;
    }
}
