/*
 * Declares the Retrofit service for the article features: each method is a form-encoded POST to a
 * path under appapi, and Retrofit generates the implementation, sending every @Field parameter as
 * one form field. Each reply comes back as an RxJava Observable of HttpResult wrapping the bean
 * type for that call. Nothing is sent until a caller subscribes, so the caller chooses the threads
 * and handles errors. The calls cover tag lookup, article import, editing and submission, draft
 * and article list paging, distribution to channel groups, and article and announcement detail
 * views.
 */
package com.prilania.mobile.leju.chain.article.api;

import com.prilania.mobile.leju.chain.article.bean.ArticleDetailBean;
import com.prilania.mobile.leju.chain.article.bean.ArticleDraftBean;
import com.prilania.mobile.leju.chain.article.bean.ContributionBean;
import com.prilania.mobile.leju.chain.article.bean.DistributeGroupBean;
import com.prilania.mobile.leju.chain.article.bean.DistributeGroupChannelBean;
import com.prilania.mobile.leju.chain.article.bean.RelatedPersonBean;
import com.prilania.mobile.leju.chain.article.bean.ResultBean;
import com.prilania.mobile.leju.chain.article.bean.TagBean;
import com.prilania.mobile.leju.chain.article.bean.WriteArticleDetailBean;
import com.prilania.mobile.leju.chain.home.bean.ItemArticleBean;
import com.prilania.mobile.leju.chain.http.bean.EmptyBean;
import com.fenvenix.http.result.HttpResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ArticleApi {

    /**
     * 获取标签列表
     */
    @FormUrlEncoded
    @POST("appapi/selectTag")
    Observable<HttpResult<List<TagBean>>> getTagsBySearch(@Field("uid") String uid,
                                                 @Field("search_word") String search_word);

    /**
     * 获取推荐标签
     */
    @FormUrlEncoded
    @POST("appapi/tagrecommand")
    Observable<HttpResult<List<TagBean>>> getRecommendTags(@Field("uid") String uid);


    /**
     * Sends the user id and a url to import, and returns a WriteArticleDetailBean, the same type
     * getEditDetail returns.
     */
    @FormUrlEncoded
    @POST("appapi/importArticle")
    Observable<HttpResult<WriteArticleDetailBean>> importArticle(@Field("uid") String uid,
                                                        @Field("url") String url);

    /**
     * 获取相关人列表
     */
    @FormUrlEncoded
    @POST("appapi/selectPerson")
    Observable<HttpResult<List<RelatedPersonBean>>> getRelatedPersons(@Field("uid") String uid);

    /**
     * 合单频道组列表
     */
    @FormUrlEncoded
    @POST("appapi/distributeGroup")
    Observable<HttpResult<DistributeGroupBean>> getDistributeGroups(@Field("uid") String uid);

    /**
     * 根据频道组id获取频道列表
     */
    @FormUrlEncoded
    @POST("appapi/distributechannel")
    Observable<HttpResult<DistributeGroupChannelBean>> getDistributeChannels(
            @Field("uid") String uid,
            @Field("channel_group_id") String groupId);

    /**
     *  添加文章
     */
    @FormUrlEncoded
    @POST("appapi/addArticle")
    Observable<HttpResult<ResultBean>> addArticle(@FieldMap() Map<String,String> map);


    /**
     * 获取草稿列表
     */
    @FormUrlEncoded
    @POST("appapi/draftArticle")
    Observable<HttpResult<List<ArticleDraftBean>>> getDraftList(@Field("count") int count,
                                                       @Field("down") int down,
                                                       @Field("createtime") String createtime,
                                                       @Field("id") String id);

    /**
     * 文章列表
     */
    @FormUrlEncoded
    @POST("appapi/articleList")
    Observable<HttpResult<List<ItemArticleBean>>> getArticleList(@Field("count") int count,
                                                        @Field("down") int down,
                                                        @Field("id") String id,
                                                        @Field("createtime") String createtime,
                                                        @Field("search_word") String keyword);

    /**
     * 删除草稿
     */
    @FormUrlEncoded
    @POST("appapi/delDraft")
    Observable<HttpResult<EmptyBean>> deleteDraft(@Field("id") String id);

    /**
     * 跳转编辑页面获取文章详情详情
     */
    @FormUrlEncoded
    @POST("appapi/editArticle")
    Observable<HttpResult<WriteArticleDetailBean>> getEditDetail(@Field("article_id") String id);

    /**
     * 贡献值
     */
    @FormUrlEncoded
    @POST("appapi/articleList")
    Observable<HttpResult<ContributionBean>> getContribution(@Field("empty") String empty);

    /**
     *  文章合单
     */
    @FormUrlEncoded
    @POST("appapi/addDistribute")
    Observable<HttpResult<ResultBean>> addDistribute(@Field("uid") String uid,
                                            @Field("article_id") String article_id,
                                            @Field("select_channel") String select_channel
    );

    /**
     *  文章详情
     */
    @FormUrlEncoded
    @POST("appapi/detail")
    Observable<HttpResult<ArticleDetailBean>> getArticleDetail(@Field("id") String id,
                                                      @Field("d_id") String d_id);

    /**
     *  公告详情
     */
    @FormUrlEncoded
    @POST("appapi/newsDetail")
    Observable<HttpResult<ArticleDetailBean>> getNewsDetail(@Field("d_id") String d_id);

    /**
     *  取消申请
     */
    @FormUrlEncoded
    @POST("appapi/cancelArticle")
    Observable<HttpResult<EmptyBean>> cancelArticle(@Field("id") String id);

    /**
     *  检查文章合单
     */
    @FormUrlEncoded
    @POST("appapi/checkAddDistribute")
    Observable<HttpResult<EmptyBean>> checkAddDistribute(@Field("article_id") String article_id);

}
