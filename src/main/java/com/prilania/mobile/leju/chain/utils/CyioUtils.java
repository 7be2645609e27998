/*
 * Wraps event tracking, crash reporting and exposure/click reporting behind one shared instance
 * obtained from getInstance. hasInitSDK must run first: it starts CollectionSdk, with the device
 * ID when it can be read, and registers the page name and callback. The setEvent* methods then
 * turn their arguments into a JSON string and all pass through setEventId to
 * CollectionSdk.trackEvent. exposureEventData and clickEventData are separate from the SDK: each
 * builds a one-element JSON array from the call arguments, ExposureConfig, LejuApplication.version
 * and the current user, and hands it to ExposureUploader.
 */
package com.prilania.mobile.leju.chain.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.view.CrashHandler;
import com.prilania.cysdk.collection.CallbackListener;
import com.prilania.cysdk.collection.CollectionSdk;
import com.prilania.cysdk.collection.SdkSettings;
import com.prilania.cysdk.collection.glide_lifecycle.FragmentLifeCycleWatcher;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.ralsanex.exposure.utils.ExposureConfig;
import com.ralsanex.exposure.utils.ExposureLogger;
import com.ralsanex.exposure.utils.ExposureUploader;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CyioUtils {
    //文章浏览
    public static String EVENT_NEWS_VIEW =" NewsView";
    //文章评论
    public static String EVENT_NEWS_COMMENT = " NewsComment";
    //新闻分享
    public static String EVENT_NEWS_SHARE = "NewsShare";
    //新闻点赞
    public static String EVENT_NEWS_NewsZan = "NewsZan";


    //快讯点击tabbar
    public static String EVENT_FLASH_TABBAR_CLICK = "TabbarClick";
    //快讯分享
    public static String EVENT_FLASH_NEWS_SHARE = "FlashNewsShare";

    //初始化SDK
    public void hasInitSDK(Context context, String pageName,CallbackListener listener) {
        // When collection is disabled, the SDK setup is skipped, but the crash handler below is
        // still initialised.
        if (CollectionSdk.isEnabled(context)) {
            // The started flag is cleared before any init call, so the SDK starts afresh on each
            // call.
            SdkSettings.sdkStarted = false;

            //Android 8.0 及以上且没有SD卡写权限时，不带设备号初始化
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //没有权限
                CollectionSdk.initSdk(context,"YOUR_CYIO_APP_ID"); 		//初始化SDK
            } else {
                // Reads the device ID to init with a unique ID, and falls back to plain init when
                // the ID is empty or cannot be read.
                try {
                    TelephonyManager telephonyManager = (TelephonyManager)
                            context.getSystemService(Context.TELEPHONY_SERVICE);
                    String imei = telephonyManager.getDeviceId();
                    if (TextUtils.isEmpty(imei)){
                        CollectionSdk.initSdk(context,"YOUR_CYIO_APP_ID"); 		//初始化SDK
                    }else{
                        CollectionSdk.initWithUniqueId(context, "YOUR_CYIO_APP_ID", imei);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CollectionSdk.initSdk(context,"YOUR_CYIO_APP_ID"); 		//初始化SDK
                }
            }


            // Page and callback are set only after one of the init calls above has run.
            CollectionSdk.setCurrentPage(pageName);//设置当前页面

            CollectionSdk.getInstance().setCallback(listener);//设置回调
            CollectionSdk.getInstance().setDebug(false);//关闭调试
        }


        // Runs on every call, whether or not collection is enabled.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(context);
    }

    /**
     *@Tip 设置页面元素信息
     *@param cls 统计类型
     *@param js 具体值,json数据
     */
    public void addPageElement(String cls, JSONObject js) {
        CollectionSdk.getInstance().addPageElement(cls, js);
    }

    /**
     * @Tip 上报事件，附加信息按键、值交替排列
     * @param eventType 事件名
     * @param extraInfos 键值交替的附加信息，值为空时跳过
     */
    public void setEventObject(String eventType, Object... extraInfos){
        JSONObject pageObj = new JSONObject();
        try {
            // Arguments alternate key, value, so the count must be even: an odd count makes
            // extraInfos[i+1] read past the end and throw ArrayIndexOutOfBoundsException, which is
            // not caught here. Null or empty values are dropped, e.g. ("id", 5, "tag", null) gives
            // {"id":"5"}.
            for (int i = 0; i < extraInfos.length; i+=2) {
                String key = String.valueOf(extraInfos[i]);
                String value = extraInfos[i+1] == null ? "" : String.valueOf(extraInfos[i+1]);
                if (!TextUtils.isEmpty(value)) {
                    pageObj.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put failed, the event is still sent with whatever keys were added before the
        // failure.
        setEventId(eventType, pageObj.toString());
    }


    public void setEventMap(String eventType, Map<String,Object> data){
        JSONObject pageObj = new JSONObject();
        try {
            // A JSONException, for example from a NaN or infinite number, stops the loop. The
            // entries added so far are still sent below.
            for (Map.Entry<String,Object> entry : data.entrySet()){
                pageObj.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setEventId(eventType, pageObj.toString());
    }

    /**
     * Shared sink for both setEvent* methods; value is expected to be a JSON string.
     */
    public void setEventId(String event, String value) {
        CollectionSdk.getInstance().trackEvent(event, value);
    }
    /**
     * Hands the fragment to the SDK's lifecycle watcher so page views can follow fragment
     * visibility.
     */
    public void setFragmentLifeListener(Fragment fragment){
        FragmentLifeCycleWatcher.attach(fragment);
    }

    /**
     * 上报曝光数据
     * @param page_channel 页面频道
     * @param content_id 曝光区域
     */
    public void exposureEventData(String page_channel, String content_id){
        try {
            JSONArray exposeArray = new JSONArray();
            JSONObject exposeObj = new JSONObject();
            // The timestamp is in epoch milliseconds, taken when the record is built.
            exposeObj.put("expose_time", System.currentTimeMillis());
            exposeObj.put("channel_type","app");
            exposeObj.put("device_type","android");
            exposeObj.put("business_name",ExposureConfig.appId);
            exposeObj.put("app_id",ExposureConfig.appId);
            exposeObj.put("version",LejuApplication.version);
            // Logged-in users are identified by UID; with an empty UID the shared fallback flag
            // from ExposureConfig is sent instead.
            exposeObj.put("user_flag", !TextUtils.isEmpty(UserManager.getInstance().getUid()) ? UserManager.getInstance().getUid() : ExposureConfig.fallbackUserFlag);
            exposeObj.put("page_channel",page_channel);
            // The second argument is sent as expose_area, while content_id itself is always "0".
            exposeObj.put("expose_area",content_id);
            exposeObj.put("content_id","0");
            exposeObj.put("content_type","文章");
            ExposureLogger.log("ExposureListView","exposureEventData:" + exposeObj.toString());

            exposeArray.put(exposeObj);

            // 曝光上报
            if(exposeArray.length() != 0){
                ExposureUploader.upload("http://stats.example/?site=bigdata&ctl=collect&act=expose",exposeArray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报点击数据
     * @param page_channel 页面频道
     * @param content_id 点击区域
     * @param content_column 不为空时附带栏目字段
     */
    public void clickEventData(String page_channel, String content_id,String content_column){
        try {
            JSONArray exposeArray = new JSONArray();
            JSONObject clickObj = new JSONObject();
            clickObj.put("click_time", System.currentTimeMillis());
            clickObj.put("channel_type","app");
            clickObj.put("business_name",ExposureConfig.appId);
            clickObj.put("app_id",ExposureConfig.appId);
            clickObj.put("version",LejuApplication.version);
            clickObj.put("user_flag", !TextUtils.isEmpty(UserManager.getInstance().getUid()) ? UserManager.getInstance().getUid() : ExposureConfig.fallbackUserFlag);
            clickObj.put("click_area",content_id);
            clickObj.put("page_channel",page_channel);
            // content_id is sent twice, as click_area and as expose_area. Unlike the exposure
            // record, no device_type is sent.
            clickObj.put("expose_area",content_id);
            clickObj.put("content_id","0");
            clickObj.put("content_type","文章");
            // Only non-empty columns are added, so a null or "" content_column leaves the key out
            // entirely.
            if(!TextUtils.isEmpty(content_column))clickObj.put("content_column",content_column);
            ExposureLogger.log("ExposureListView","exposureClickEventData:" + clickObj.toString());

            exposeArray.put(clickObj);

            // 点击上报
            if(exposeArray.length() != 0){
                ExposureUploader.upload("http://stats.example/?site=bigdata&ctl=collect&act=click",exposeArray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //单例
    static class SingleInstanceModel {
        /**
         * Holder class: INSTANCE is created once, when getInstance first touches this class.
         */
        private static final CyioUtils INSTANCE = new CyioUtils();
    }

    public static CyioUtils getInstance() {
        return CyioUtils.SingleInstanceModel.INSTANCE;
    }
}
