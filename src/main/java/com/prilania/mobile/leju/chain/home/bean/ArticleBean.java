/*
 * Serializable article record whose equality and hash depend only on id, so collections treat two
 * beans with the same id as one.
 */
package com.prilania.mobile.leju.chain.home.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ArticleBean implements Serializable {
    public String id;
    public String title;
    public String media;
    public String createtime;
    public String show_time;
    public String show_type;
    public String url;
    public List<PhotoManageBean> photo_manage;
    public String img_count;

    /**
     * Beans with the same id are equal even when every other field differs, and two beans with
     * null ids are also equal, since Objects.equals treats two nulls as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ArticleBean.class != obj.getClass()) {
            return false;
        }
        ArticleBean other = (ArticleBean) obj;
        return Objects.equals(id, other.id);
    }

    /**
     * Hashes only id, to stay consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
