/*
 * Declares the Retrofit endpoints for the data section. Each method is a form-encoded POST whose
 * annotated parameters become form fields. Each returns an RxJava Observable wrapping the server's
 * HttpResult envelope around the typed payload. The summary, distribution, takedown and promotion
 * queries share the same day/start_time/end_time window, and the three detail lists add count/page
 * paging. The hot-article calls either page through articles or fetch one, and sendMail posts the
 * same window plus a recipient and content.
 */
package com.prilania.mobile.leju.chain.data.api;

import com.prilania.mobile.leju.chain.data.bean.DataBean;
import com.prilania.mobile.leju.chain.data.bean.DistributeBean;
import com.prilania.mobile.leju.chain.data.bean.HotArticleInfoBean;
import com.prilania.mobile.leju.chain.data.bean.HotArticleListBean;
import com.prilania.mobile.leju.chain.data.bean.PromotionBean;
import com.prilania.mobile.leju.chain.http.bean.EmptyBean;
import com.fenvenix.http.result.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation of this interface at runtime. The relative paths resolve
 * against the base URL of the Retrofit instance that creates it. A String field passed as null is
 * left out of the form body, while the int paging fields are always sent. getDistributeDetail and
 * getTakedownDetail decode into the same DistributeBean list, so a change to that bean affects
 * both screens. getHotArticleDetail identifies an article by hot_time and d_id together. With the
 * RxJava adapter, no request goes out until something subscribes to the returned Observable.
 */
public interface DataService {

    /**
     * 【数据】数据汇总
     *
     * @param day        天
     * @param start_time 开始时间
     * @param end_time   结束时间
     */
    @FormUrlEncoded
    @POST("data/data")
    Observable<HttpResult<DataBean>> getDataSummary(@Field("day") String day,
                                                   @Field("start_time") String start_time,
                                                   @Field("end_time") String end_time);

    /**
     * 【数据】分发统计
     *
     * @param count      每页返回条数
     * @param page       当前页码
     * @param day        天
     * @param start_time 开始时间
     * @param end_time   结束时间
     */
    @FormUrlEncoded
    @POST("data/fenFaDetail")
    Observable<HttpResult<List<DistributeBean>>> getDistributeDetail(@Field("count") int count,
                                                            @Field("page") int page,
                                                            @Field("day") String day,
                                                            @Field("start_time") String start_time,
                                                            @Field("end_time") String end_time);

    /**
     * 【数据】查询下架
     *
     * @param count      每页返回条数
     * @param page       当前页码
     * @param day        天
     * @param start_time 开始时间
     * @param end_time   结束时间
     */
    @FormUrlEncoded
    @POST("data/xiajiaDetail")
    Observable<HttpResult<List<DistributeBean>>> getTakedownDetail(@Field("count") int count,
                                                          @Field("page") int page,
                                                          @Field("day") String day,
                                                          @Field("start_time") String start_time,
                                                          @Field("end_time") String end_time);

    /**
     * 【数据】查询推广
     *
     * @param count      每页返回条数
     * @param page       当前页码
     * @param day        天
     * @param start_time 开始时间
     * @param end_time   结束时间
     */
    @FormUrlEncoded
    @POST("data/tuiGuangDetail")
    Observable<HttpResult<List<PromotionBean>>> getPromotionDetail(@Field("count") int count,
                                                          @Field("page") int page,
                                                          @Field("day") String day,
                                                          @Field("start_time") String start_time,
                                                          @Field("end_time") String end_time);

    /**
     * 【数据】更多热门文章
     *
     * @param count 每页返回条数
     * @param page  当前页码
     */
    @FormUrlEncoded
    @POST("data/hotArticleMore")
    Observable<HttpResult<HotArticleListBean>> getHotArticleMore(@Field("count") int count, @Field("page") int page);

    /**
     * 【数据】热门文章详情
     */
    @FormUrlEncoded
    @POST("data/hotArticleView")
    Observable<HttpResult<HotArticleInfoBean>> getHotArticleDetail(@Field("hot_time") String hot_time, @Field("d_id") String d_id);

    /**
     * 【数据】发送邮件
     *
     * @param mail 邮箱地址
     * @param day  天
     */
    @FormUrlEncoded
    @POST("data/sendMail")
    Observable<HttpResult<List<EmptyBean>>> sendMail(@Field("mail") String mail,
                                            @Field("day") String day,
                                            @Field("start_time") String start_time,
                                            @Field("end_time") String end_time,
                                            @Field("content") String content);
}
