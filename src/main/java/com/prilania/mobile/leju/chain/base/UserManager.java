/*
 * Keeps the logged-in user as a static UserInfoBean, backed by the JSON saved in shared
 * preferences under "usermanager_json_data". saveUserInfo stores the JSON and parses it through
 * loadFromJson. getInstance reloads the user from storage whenever the static field is empty, and
 * clear removes both copies. With no user loaded, the accessors return "" for text, false for
 * checks, or null for the bean.
 */
package com.prilania.mobile.leju.chain.base;

import android.content.Context;
import android.text.TextUtils;

import com.prilania.mobile.leju.chain.mine.bean.UserInfoBean;
import com.prilania.mobile.leju.chain.utils.CommonUtils;
import com.prilania.mobile.leju.chain.utils.SharedPrefUtil;
import com.prilania.mobile.leju.chain.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 *  用户信息管理器
 */
public class UserManager implements Serializable {

    @Transient
    private String cacheKey = "";

    private static UserInfoBean userInfo = null;

    private static UserManager instance = new UserManager();
    private UserManager(){};

    public static UserManager getInstance(){
        // The reload runs only while userInfo is null. Empty or invalid stored text leaves it
        // null, so the next call tries again.
        if(userInfo == null) {
            String data = SharedPrefUtil.get("usermanager_json_data","");
            if (!TextUtils.isEmpty(data) && CommonUtils.isGoodJson(data)){
                loadFromJson(data);
            }
        }
        return instance;
    }

    public void clear(){
        userInfo = null;
        SharedPrefUtil.remove("usermanager_json_data");
    }

    public String getCacheKey() {
        String uid = getUid();
        String prefix = "lailian_";
        if (!TextUtils.isEmpty(uid)){
            // For example, uid "42" gives "lailian_42", and an empty uid gives "".
            cacheKey = prefix +uid;
        }else {
            cacheKey = "";
        }
        return cacheKey;
    }

    /**
     * 获取用户id
     * @return userid
     */
    public String getUid(){
        return userInfo != null ? userInfo.getUid() : "";
    }

    /**
     * 获取用户信息
     */
    public UserInfoBean getUserInfo(){
        if (userInfo != null){
            return userInfo;
        }
        return null;
    }

    /**
     *  获取手机号码
     */
    public String getMobile(){
        return userInfo != null ? userInfo.getMobile() : "";
    }
    /**
     * 判断用户是否已登录
     */
    public boolean isLoggedIn(){
        if (userInfo == null){
            return false;
        }
        // A loaded bean whose uid is null or empty still counts as logged out.
        return !TextUtils.isEmpty(userInfo.getUid());
    }

    /**
     * 判断是否是主账号 master_id为0时为主账号
     */
    public boolean isMaster(){
        return userInfo != null && "0".equals(userInfo.getMaster_id());
    }

    /**
     * 返回登录成功时保存当前用户数据
     */
    public static boolean saveUserInfo(final Context context, String data ,
                                       String success_msg , String error_msg){
        if (data != null && CommonUtils.isGoodJson(data)){
            // The JSON is saved before parsing. If Gson throws, loadFromJson deletes it again, so
            // no broken copy is left.
            SharedPrefUtil.put("usermanager_json_data",data);
            boolean loadSuccess = loadFromJson(data);
            if (!loadSuccess){
                ToastUtils.getInstance().showToast(context,error_msg);
                return false;
            }
        }else{
            ToastUtils.getInstance().showToast(context,error_msg);
            return false;
        }
        return true;
    }

    /**
     * 把json转换成实体类
     */
    public static boolean loadFromJson(String data) {
        UserInfoBean bean = null;
        try {
            Gson gson = new Gson();
            // A null data string throws a NullPointerException here, which the catch handles like
            // bad JSON.
            bean = gson.fromJson(data.toString(),UserInfoBean.class);
        }catch (Exception e){
            // Any exception wipes the stored JSON, so getInstance does not retry the same text
            // later. userInfo keeps its old value.
            SharedPrefUtil.remove("usermanager_json_data");
            return false;
        }
        if (bean == null){
            return false;
        }
        userInfo = bean;
        return true;
    }
}
