/*
 * Declares the Retrofit endpoints for article management: listing stuck, taken-down and shared
 * articles, and the stick, unstick, take-down and share actions. Every method is a form-encoded
 * POST that returns an RxJava Observable of HttpResult, so no request is made until the Observable
 * is subscribed. The three list calls share the count, down, createtime and search fields for
 * paging and filtering.
 */
package com.prilania.mobile.leju.chain.home.api;

import com.prilania.mobile.leju.chain.home.bean.CustomBean;
import com.prilania.mobile.leju.chain.home.bean.SoldOutListBean;
import com.prilania.mobile.leju.chain.http.bean.EmptyBean;
import com.fenvenix.http.result.HttpResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ArticleApi {

    /**
     * Identifies the article by "id", while the other two list calls send this value under "d_id";
     * Retrofit leaves null String arguments out of the form body.
     */
    @FormUrlEncoded
    @POST("appapi/stickArticle")
    /**
     * 置顶文章列表
     */
    Observable<HttpResult<SoldOutListBean>> getStickedArticles(
            @Field("count") int count,
            @Field("down") int down,
            @Field("id") String id,
            @Field("createtime") String createtime,
            @Field("search_word") String search_word,
            @Field("search_start_time") String search_start_time,
            @Field("search_end_time") String search_end_time

    );

    /**
     * is_own is sent as an int alongside the shared list fields; getShareList sends the identical
     * field set.
     */
    @FormUrlEncoded
    @POST("appapi/downArticle")
    /**
     * 已下架的文章
     */
    Observable<HttpResult<SoldOutListBean>> getDownArticles(
            @Field("count") int count,
            @Field("down") int down,
            @Field("d_id") String did,
            @Field("createtime") String createtime,
            @Field("search_word") String search_word,
            @Field("search_start_time") String search_start_time,
            @Field("search_end_time") String search_end_time,
            @Field("is_own") int is_own

    );

    @FormUrlEncoded
    @POST("appapi/sharelist")
    /**
     * 分享文章列表
     */
    Observable<HttpResult<SoldOutListBean>> getShareList(
            @Field("count") int count,
            @Field("down") int down,
            @Field("d_id") String did,
            @Field("createtime") String createtime,
            @Field("search_word") String search_word,
            @Field("search_start_time") String search_start_time,
            @Field("search_end_time") String search_end_time,
            @Field("is_own") int is_own
    );

    /**
     * Takes a single pre-built "options" string rather than separate id fields.
     */
    @FormUrlEncoded
    @POST("appapi/addDown")
    /**
     * 下架一篇文章
     */
    Observable<HttpResult<EmptyBean>> addDownArticle(
            @Field("options") String options
    );

    /**
     * Sends both id and d_id; removeStickArticle takes the same pair of fields.
     */
    @FormUrlEncoded
    @POST("appapi/addStick")
    /**
     * 置顶操作
     */
    Observable<HttpResult<EmptyBean>> addStickArticle(
            @Field("id") String id,
            @Field("d_id") String did
    );

    @FormUrlEncoded
    @POST("appapi/delStick")
    /**
     * 取消置顶操作
     */
    Observable<HttpResult<EmptyBean>> removeStickArticle(
            @Field("id") String id,
            @Field("d_id") String did
    );

    /**
     * Unlike the other actions, returns a CustomBean payload rather than an EmptyBean.
     */
    @FormUrlEncoded
    @POST("appapi/getShare")
    /**
     * 分享操作
     */
    Observable<HttpResult<CustomBean>> getShareInfo(
            @Field("id") String id,
            @Field("d_id") String did
    );
}
