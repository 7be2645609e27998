/*
 * Declares the Retrofit endpoints for the home feed and company pages: the home summary and
 * article list, company info and preview, and saving or querying company details, honors and
 * managers. Every call is a form-encoded POST that returns an RxJava Observable of HttpResult and
 * runs when subscribed.
 */
package com.prilania.mobile.leju.chain.home.api;

import com.prilania.mobile.leju.chain.home.bean.AddBean;
import com.prilania.mobile.leju.chain.home.bean.AddHonorBean;
import com.prilania.mobile.leju.chain.home.bean.ArticleBean;
import com.prilania.mobile.leju.chain.home.bean.CompanyInfoBean;
import com.prilania.mobile.leju.chain.home.bean.HomeBean;
import com.prilania.mobile.leju.chain.home.bean.HonorBean;
import com.prilania.mobile.leju.chain.home.bean.Manager;
import com.prilania.mobile.leju.chain.home.bean.PreviewBean;
import com.fenvenix.http.result.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * @Desc 企业号相关的api
 */
public interface CompanyApi {

    @FormUrlEncoded()
    @POST("index/data") //首页-企业 / 咨询的数据汇总接口
    Observable<HttpResult<HomeBean>> getHomeData(
            @Field("empty") String empty
    );

    /**
     * Pages with count, down and createtime, the same trio the article list endpoints use; results
     * arrive as a plain list of ArticleBean, not a wrapper bean.
     */
    @FormUrlEncoded()
    @POST("index/informationList") //首页-企业 / 咨询
    Observable<HttpResult<List<ArticleBean>>> getArticleList(
            @Field("count") int count,
            @Field("down") int down,
            @Field("createtime") String createTime
    );

    @FormUrlEncoded()
    @POST("companyapi/getinfo")
    Observable<HttpResult<CompanyInfoBean>> getCompanyInfo(
            @Field("empty") String empty
    );

    @FormUrlEncoded()
    @POST("companyapi/preview")
    Observable<HttpResult<PreviewBean>> getCompanyPreview(
            @Field("company_id") String companyId
    );

    /**
     * saveCompanyInfo and saveCompanyLicense both post to companyapi/saveinfo and differ only in
     * the fields they send.
     */
    @FormUrlEncoded()
    @POST("companyapi/saveinfo") //企业号子分类-----企业基础信息card
    Observable<HttpResult<AddBean>> saveCompanyInfo(
            @Field("company_id") String companyId,
            @Field("cover") String cover,
            @Field("title") String title,
            @Field("stname") String stname,
            @Field("location") String location,
            @Field("content") String content
    );

    @FormUrlEncoded()
    @POST("companyapi/saveinfo") //企业号子分类----上传营业执照card
    Observable<HttpResult<AddBean>> saveCompanyLicense(
            @Field("company_id") String companyId,
            @Field("organization_img") String organization_img,
            @Field("business_img") String business_img
    );

    /**
     * Returns an AddHonorBean, while the other save calls return an AddBean.
     */
    @FormUrlEncoded()
    @POST("companyapi/savehonor") //企业号子分类----荣誉资质card
    Observable<HttpResult<AddHonorBean>> saveHonor(
            @Field("company_id") String companyId,
            @Field("honor_id") String honorId,
            @Field("time") String time,
            @Field("desc") String desc
    );

    @FormUrlEncoded()
    @POST("companyapi/savemanager") //企业号子分类----企业管理信息card
    Observable<HttpResult<AddBean>> saveManager(
            @Field("company_id") String companyId,
            @Field("person_id") String personId,
            @Field("cover") String cover,
            @Field("title") String title,
            @Field("motto") String motto,
            @Field("position") String position,
            @Field("summary") String summary
    );

    /**
     * One endpoint serves both query and delete, chosen by the type string, and the declared
     * result is a list of Manager in both cases.
     */
    @FormUrlEncoded()
    @POST("companyapi/operatemanager") //企业号子分类----企业管理查询/删除card
    Observable<HttpResult<List<Manager>>> operateManager(
            @Field("company_id") String companyId,
            @Field("person_id") String personId,
            @Field("type") String type
    );

    /**
     * Follows the same pattern as operateManager for honors, keyed by honor_id instead of
     * person_id.
     */
    @FormUrlEncoded()
    @POST("companyapi/operatehonor") //企业号子分类----企业荣誉查询/删除card
    Observable<HttpResult<List<HonorBean>>> operateHonor(
            @Field("company_id") String companyId,
            @Field("honor_id") String honorId,
            @Field("type") String type
    );
}
