/*
 * Starts the chat SDK for the app and tracks whether its screens are in front. init checks the
 * config, copies its flags into static fields here and into LogUtil and Constant, and stores the
 * application context. isMainProcess, initVivoPush, the vendor checks and
 * createNotificationChannel all read that context, so init must run first. In the main process
 * only, init also sets up vendor push, hands the config to EIMManager and binds it, and starts
 * EIMJobService. It then registers this instance for activity callbacks, opens the database and
 * creates the notification channels.
 */
package com.ralratra.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.ralratra.chat.business.MessageObserver;
import com.ralratra.chat.db.DBManager;
import com.ralratra.chat.prefercene.SharedPrefenceUtil;
import com.ralratra.chat.utils.Constant;
import com.ralratra.chat.utils.LogUtil;
import com.heytap.mcssdk.PushManager;
import com.huawei.hms.aaid.HmsInstanceId;
import com.vivo.push.PushClient;

import java.lang.reflect.Method;
import java.util.List;

public class EIMInit implements Application.ActivityLifecycleCallbacks{
    // 单例
    private static EIMInit instance = new EIMInit();
    public static boolean isUseDb = true;
    public static Context context;
    public static boolean isForeground = true;
    // 判断手机类型，是否使用厂商推送
    public static boolean XiaoMiPush = false;
    public static boolean HuaWeiPush = false;
    public static boolean VivoPush = false;
    public static boolean OppoPush = false;
    public static boolean MeiZuPush = false;
    public static boolean INIT_FLAG = false;
    /**
     * Read once when the class loads; isXiaomiPhone compares against it.
     */
    public static String deviceMan = Build.BRAND;

    private EIMInit(){

    }
    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(String channelId,String channelName,int importance){
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null){
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * 获得单例对象
     * @return EIMInit
     */
    public static EIMInit INST(){
        return instance;
    }
    /**
     * 魅族Flyme OS
     * @return
     */
    public static String getMeizuFlymeOSFlag() {
        return getSystemProperty("ro.build.display.id", "");
    }
    private static String getSystemProperty(String propName ,String defaultValue){
        // Calls SystemProperties.get(String, String) by reflection; any failure, such as the class
        // or method not being found, leaves defaultValue as the result.
        String value = defaultValue;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method  get = c.getMethod("get",String.class,String.class);
            value =(String) get.invoke(c,propName,defaultValue);
        } catch (Exception e) {
        }finally {
            return  value;
        }
    }

    /**
     * 初始化 SDK
     *
     * @param app  Application
     * @param config 初始化配置
     */
    public static void init(Application app, EIMConfig config) {
        // A null config stops start-up with an Error before any state is touched.
        if(config==null){
            throw new ExceptionInInitializerError("EIMConfig is not init...");
        }
        // Set before the main-process check, so every process that calls init gets this flag, the
        // context, the database switch, and the logging and constant flags.
        INIT_FLAG = true;
        //初始化androi组件
        context =  app.getApplicationContext();
        isUseDb = config.isUseDb();

        // 初始化日志工具和常量配置
        LogUtil.e("isUseDb:" + isUseDb);
        LogUtil.LOGGING_ENABLED = config.isEnableLog();
        Constant.DEBUG = config.isDebugMode();
        Constant.IS_USE_FOREGROUND_NOTIFICATION = config.isUseFougroudNotification();
        Constant.IS_USE_PUSH_NOTIFICATION = config.isUsePushNotification();

        if (EIMInit.isMainProcess()) {
            initMiPush(config);//小米推送
            initVivoPush();//vivo推送
            initHuaWeiPush(app);//华为推送
            initOppoPush(app);//oppo推送
            //初始化IM配置
            EIMManager.INST.setEIMConfig(config);
            //绑定IM服务
            EIMManager.INST.bind(context);
            //启动保活任务，它在服务停了时重新绑定并启动服务
            Intent keepAlive = new Intent(context, EIMJobService.class);
            // On API 26+, a service started this way must call startForeground soon;
            // EIMJobService.onCreate does that on channel "130", which initPushChannel creates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(keepAlive); else context.startService(keepAlive);
            //默认登录状态为false
            SharedPrefenceUtil.putBoolean("loginStatus",false);
            //监听Activity状态，处理后台情况
            app.registerActivityLifecycleCallbacks(instance);
            //初始化数据库
            DBManager.getInstance().initDB(context,"eim_db",7);
            //注册监听消息
            MessageObserver.getInstance();
            LogUtil.e("eim init......................");
            //初始化渠道
            initPushChannel();
        }
    }

    /**
     * 初始化推送渠道
     */
    private static void initPushChannel(){
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.O) {
            // Channel "130" is the one EIMJobService posts its foreground notification to.
            createNotificationChannel("130","eim", NotificationManager.IMPORTANCE_HIGH);
            //聊天消息channel
            createNotificationChannel("chat","聊天消息",NotificationManager.IMPORTANCE_HIGH);
            //推送消息channel
            createNotificationChannel("push","推送消息",NotificationManager.IMPORTANCE_DEFAULT);
            //订阅channel
            createNotificationChannel("subscribe","订阅消息",NotificationManager.IMPORTANCE_DEFAULT);
            createNotificationChannel("news","新闻资讯",NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    /**
     * 初始华为推送
     * @param application
     */
    private static void initHuaWeiPush(Application application){
        //判断华为手机厂商
        if(isHuaWeiPhone()){
            HuaWeiPush = true;
            HmsInstanceId.getInstance(application);
        }
    }

    /**
     * 进行小米推送初始化
     * @param config
     */
    private static void initMiPush(EIMConfig config){
        if(isXiaomiPhone()){
            XiaoMiPush = true;
            try {
                String Mi_APPID = config.getXiaomi_push_id();
                String  Mi_APPKEY = config.getXiaomi_push_key();
                // Only stores the id and key in shared preferences under Mi_APPID and Mi_APPKEY;
                // this method starts no Xiaomi client.
                SharedPrefenceUtil.putString("Mi_APPID", Mi_APPID);
                SharedPrefenceUtil.putString("Mi_APPKEY", Mi_APPKEY);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void initOppoPush(Application application){
        // Replaces context with the same application context that init already stored.
        context =  application.getApplicationContext();
        try {
            if(isOppoPush(context)){
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                // The meta-data comes from the app manifest. If metaData is missing, the call
                // throws, the catch below prints it, and OppoPush keeps its earlier value.
                String OPPO_KEY = appInfo.metaData.getString("com.oppo.push.app_key");
                String OPPO_SECRET = appInfo.metaData.getString("com.oppo.push_app_secret");
                Constant.OPPO_KEY = OPPO_KEY;
                Constant.OPPO_SECRET = OPPO_SECRET;
                OppoPush = true;
            }else {
                OppoPush = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initVivoPush(){
        // vivo手机上在app启动时对push SDK进行初始化
        if(isVivoPhone(context)){
            VivoPush = true;
            PushClient.getInstance(context).initialize();
        }
    }

    /* 是否是小米手机 */
    public static  boolean isXiaomiPhone(){
        // Exact, case-sensitive match, so a brand reported as "xiaomi" does not count.
        return deviceMan.equals("Xiaomi");
    }
    public static boolean isHuaWeiPhone(){
        boolean isHuaweiPhone = false;
        try {
            Class cls =  Class.forName("android.os.SystemProperties");
            // Uses the one-argument get. If the property is absent or not an integer, parseInt
            // throws, the exception is ignored and the result stays false; any nonzero level, for
            // example 21, gives true.
            Method method= cls.getDeclaredMethod("get",new Class[]{String.class});
            String  version= (String) method.invoke(cls, new Object[]{"ro.build.hw_emui_api_level"});
            if(Integer.parseInt(version)!=0){
                isHuaweiPhone = true;
            }
        } catch (Exception e) {
        }
        return isHuaweiPhone;

    }
    public static boolean isVivoPhone(Context context){
        if(context == null){
            return false;
        }
        PushClient mPushClient = PushClient.getInstance(context);
        return mPushClient.isSupport();
    }

    public static boolean isOppoPush(Context mContext) {
        // LOLLIPOP_MR1 is API 22, so this needs API 23 or higher as well as the OPPO SDK's support
        // check.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                && PushManager.isSupportPush(mContext);
    }

    public static boolean isMeiZuPhone(){
        try {
            String name = getMeizuFlymeOSFlag();
            // Compares after lower-casing, so a display id containing "Flyme" matches; any
            // exception gives false.
            return name.toLowerCase().contains("flyme");
        } catch (Exception e) {
        }
        return false;
    }
    /***
     * 判断是否为小米、华为、vivo、魅族或者oppo
     * @return
     */
    public static boolean isXiaomiOrHuaWeiOrVivoOrMeiZuOrOppo(){
        // Checks in this order and stops at the first match; the vivo and OPPO checks use the
        // static context set by init.
        if(isXiaomiPhone() || isHuaWeiPhone() || isVivoPhone(context) || isMeiZuPhone() || isOppoPush(context)){
            return true;
        }
        return false;
    }
    /**
     * 判断是否主进程
     * @return
     */
    protected static boolean isMainProcess() {
        // Needs the context from init. Returns true only if a running process has this pid and its
        // name equals the package name. A missing ActivityManager or process list gives false, and
        // so does a secondary process whose name is the package plus a ":push" style suffix.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = null;
        if (am != null) {
            processInfos = am.getRunningAppProcesses();
        }
        String mainProcessName = context.getPackageName();
        int myPid = Process.myPid();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtil.e("onActivityCreated....." + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume and pause pair up: switching between two of the app's activities pauses the
        // first, setting both flags false, then resumes the second, setting them true again.
        EIMManager.INST.setForeground(true);
        isForeground = true;
        // On supported OPPO devices, notification permission is requested on every resume.
        if(isOppoPush(activity)){
            com.heytap.mcssdk.PushManager.getInstance().requestNotificationPermission();

        }
        LogUtil.e("onActivityResumed....." + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        EIMManager.INST.setForeground(false);
        isForeground = false;
        LogUtil.e("onActivityPaused....." + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
