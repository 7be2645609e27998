/*
 * Declares the form-encoded POST endpoints for push messages, company follows, the user profile,
 * sub-accounts, feedback, global configuration, SMS codes and login. Retrofit turns each method
 * into an HTTP request whose arguments become url-encoded form fields under the names given in
 * @Field. Each method returns an RxJava Observable that delivers the parsed reply wrapped in
 * HttpResult, and the request is only sent once that Observable is subscribed. The account screens
 * build the proxy with ApiClient.createApi(MineApi.class) and pass the Observable to
 * ApiClient.execute together with a success lambda and an HttpError callback.
 */
package com.prilania.mobile.leju.chain.mine.api;

import com.prilania.mobile.leju.chain.home.bean.GlobConfigBean;
import com.prilania.mobile.leju.chain.http.bean.EmptyBean;
import com.prilania.mobile.leju.chain.mine.bean.ArticleListBean;
import com.prilania.mobile.leju.chain.mine.bean.CompanyBean;
import com.prilania.mobile.leju.chain.mine.bean.MyAccountManageBean;
import com.prilania.mobile.leju.chain.mine.bean.UserInfoBean;
import com.prilania.mobile.leju.chain.mine.bean.UserMobileCodeBean;
import com.fenvenix.http.result.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MineApi {

    /**
     * 消息汇推送接口
     */
    @FormUrlEncoded
    @POST("mine/pushMessage")
    Observable<HttpResult<ArticleListBean>> getPushMessage(@Field("type") int type,
                                                                @Field("count") int count,
                                                                @Field("down") int down,
                                                                @Field("create_time") String create_time,
                                                                @Field("id") String id);
    /**
     * 得到所有关注的
     */
    @FormUrlEncoded
    @POST("mine/getFollowAll")
    Observable<HttpResult<List<CompanyBean>>> getFollowAll(@Field("count") int count, @Field("page") int page,@Field("title") String title);

    /**
     * 我的关注列表接口
     */
    @FormUrlEncoded
    @POST("mine/followList")
    Observable<HttpResult<List<CompanyBean>>> getFollowList(@Field("count") int count,
                                                                @Field("down") int down,
                                                                @Field("createtime") String createtime,
                                                                @Field("id") String page);

    /**
     * 获取个人信息
     * @param uid  用户id
     */
    @FormUrlEncoded
    @POST("mine/userInfo")
    Observable<HttpResult<UserInfoBean>> getUserInfo(@Field("uid") String uid);

    /**
     * 添加子账号
     */
    @FormUrlEncoded
    @POST("mine/userAdd")
    Observable<HttpResult<EmptyBean>> addUser(@Field("name") String name, @Field("mobile") String mobile, @Field("remarks") String remarks);

    /**
     * 修改子账号
     */
    @FormUrlEncoded
    @POST("mine/userEdit")
    Observable<HttpResult<MyAccountManageBean>> editUser(@Field("account_id") String account_id, @Field("name") String name,@Field("mobile") String mobile, @Field("remarks") String remarks);
    /**
     * 删除关注
     */
    @FormUrlEncoded
    @POST("mine/unFollow")
    Observable<HttpResult<List<EmptyBean>>> unFollow(@Field("company_id") String company_id);
    /**
     * 反馈意见接口
     */
    @FormUrlEncoded
    @POST("mine/userFeedback")
    Observable<HttpResult<EmptyBean>> submitFeedback(@Field("content") String content,@Field("image") String image, @Field("mobile") String mobile);

    /**
     * 添加关注
     */
    @FormUrlEncoded
    @POST("mine/addFollow")
    Observable<HttpResult<List<EmptyBean>>> addFollow(@Field("company_id") String company_id);

    /**
     * 获取配置参数
     * @param uid  用户id
     */
    @FormUrlEncoded
    @POST("api/getGlobConfig")
    Observable<HttpResult<GlobConfigBean>> getGlobConfig(@Field("uid") String uid);

    /**
     * 子账号列表
     */
    @FormUrlEncoded
    @POST("mine/userList")
    Observable<HttpResult<MyAccountManageBean>> getUserList(@Field("uid") String uid);

    /**
     * 修改用户信息
     */
    @FormUrlEncoded
    @POST("mine/updateAccountInfo")
    Observable<HttpResult<EmptyBean>> updateAccountInfo(@Field("logo_url") String logo_url);

    /**
     * 获取短信验证码
     */
    @FormUrlEncoded
    @POST("appapi/getCode")
    Observable<HttpResult<UserMobileCodeBean>> getMobileCode(@Field("mobile")String mobile);

    /**
     * 删除子账号
     */
    @FormUrlEncoded
    @POST("mine/userDel")
    Observable<HttpResult<MyAccountManageBean>> deleteUser(@Field("account_id") String account_id);


    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("appapi/login")
    Observable<HttpResult<UserInfoBean>> login(@Field("mobile")String mobile,
                                          @Field("code") String code);


}
