/*
 * Declares the Retrofit endpoints for placing articles on platforms: listing placements and their
 * history, loading data for a new placement, listing the target platforms, and submitting the
 * placement. Each is a form-encoded POST that returns an RxJava Observable of HttpResult.
 */
package com.prilania.mobile.leju.chain.home.api;

import com.prilania.mobile.leju.chain.home.bean.PlatformBean;
import com.prilania.mobile.leju.chain.home.bean.Promotion;
import com.prilania.mobile.leju.chain.home.bean.PromotionListBean;
import com.prilania.mobile.leju.chain.home.bean.PromotionRecordBean;
import com.prilania.mobile.leju.chain.home.bean.PromotionResult;
import com.fenvenix.http.result.HttpResult;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 投放文章相关的接口
 */

public interface PromotionApi {

    /**
     * Uses the same count, down, id, createtime and search fields as
     * ArticleApi.getStickedArticles; getPromotionRecords takes the identical set.
     */
    @FormUrlEncoded
    @POST("appapi/getextensionList")
    Observable<HttpResult<PromotionListBean>> getPromotionList(
            @Field("count") int count,
            @Field("down") int down,
            @Field("id") String id,
            @Field("createtime") String createtime,
            @Field("search_word") String search_word,
            @Field("search_start_time") String search_start_time,
            @Field("search_end_time") String search_end_time
    );

    @FormUrlEncoded
    @POST("appapi/extensionHistory")
    Observable<HttpResult<PromotionRecordBean>> getPromotionRecords(
            @Field("count") int count,
            @Field("down") int down,
            @Field("id") String id,
            @Field("createtime") String createtime,
            @Field("search_word") String search_word,
            @Field("search_start_time") String search_start_time,
            @Field("search_end_time") String search_end_time
    );

    /**
     * Needs both group_id and article_id, while the platform lookup below takes only article_id.
     */
    @FormUrlEncoded
    @POST("appapi/getextensionAddInfo") //投放文章-第一步的拟添加列表
    Observable<HttpResult<Promotion>> getPromotionInfo(
            @Field("group_id") String groupId,
            @Field("article_id") String articleId
    );

    @FormUrlEncoded
    @POST("appapi/getextensionAddInfoPlatform") //投放到平台的ID以及名称列表
    Observable<HttpResult<PlatformBean>> getPromotionPlatforms(
            @Field("article_id") String articleId
    );

    /**
     * locations is sent as one string, and the response is an ArrayList of PromotionResult rather
     * than a single result.
     */
    @FormUrlEncoded
    @POST("appapi/addExtension") //投放文章信息提交
    Observable<HttpResult<ArrayList<PromotionResult>>> addPromotion(
            @Field("article_id") String articleId,
            @Field("locations") String locations
    );
}
