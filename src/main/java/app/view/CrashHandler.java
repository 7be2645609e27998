/*
 * Captures uncaught exceptions for the whole process through one eagerly created instance. init
 * stores the context and, unless debug logging is on, installs the instance as the default handler
 * while remembering the previous one. On a crash, if the SDK is enabled, a record with the stack
 * trace, device CPU info and memory figures is posted on the event bus. Then the activity monitor
 * is released, the thread pauses 150 ms, the SDK's own callback runs if the SDK is initialized,
 * and finally the previous handler receives the exception. init must run first, since
 * saveCrashInfo uses the stored context.
 */
package app.view;

import android.content.Context;

import app.event.ErrorEvent;
import app.event.EventBus;

import com.prilania.cysdk.beans.AbnormalLog;
import com.prilania.cysdk.collection.ActivityMonitor;
import com.prilania.cysdk.collection.CollectionSdk;
import com.prilania.cysdk.collection.DeviceInfo;
import com.prilania.cysdk.collection.SdkSettings;
import com.prilania.cysdk.utils.Logger;
import com.prilania.cysdk.utils.Md5Utils;
import com.prilania.cysdk.utils.MemoryUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();
    private Context context;
    /**
     * Handler that was the default before init; stays null if there was none or if init never
     * installed this one.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
        new HashMap<>();
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 将错误信息转化为字符串
     *
     * @param throwable 错误对象
     * @return 字符串
     */
    private static String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        try {
            throwable.printStackTrace(printWriter);
            return writer.toString();
        } finally {
            printWriter.close();
        }
    }

    /**
     * Returns true for every non-null throwable, whether or not a record is saved. For a
     * non-null throwable the saved default handler runs after the SDK callback.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        } else {
            if (SdkSettings.getInstance().isEnabled()) {
                saveCrashInfo(context, ex);
            }
            return true;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        Logger.logInfo("", "==========================CrashHandler----------------------=uncaughtException=");

        // Reached only for a null throwable, which the earlier default handler then receives;
        // non-null throwables reach it at the end, so it runs once either way.
        if (!handleException(throwable)) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        }

        ActivityMonitor.getInstance().release();

        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            Logger.logError("CrashHandler", "error : ", e);
        }

        if (CollectionSdk.isInitialized()) {

            Logger.logError("[ACME]", "出现异常信息： ", throwable);

            if (CollectionSdk.getInstance().getCallback() != null) {
                CollectionSdk.getInstance().getCallback().uncaughtException(thread, throwable);
            }
        }

        // The null check mirrors the earlier branch so the default handler is not called twice.
        if (throwable != null && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * 初始化,注册Context对象, 获取系统默认的UncaughtException处理器, 设置该CrashHandler为程序的默认处理器
     *
     * @param context 应用程序上下文
     */
    public void init(Context context) {
        this.context = context;

        if (!SdkSettings.debugLogging) {
            // Skips saving when this instance is already the default, so calling init again cannot
            // make it delegate to itself and recurse.
            if (Thread.getDefaultUncaughtExceptionHandler() != this) {
                defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            }
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * @param ctx 上下文
     */
    public void saveCrashInfo(Context ctx, Throwable throwable) {

        DeviceInfo deviceInfo = DeviceInfo.getInstance();

        AbnormalLog crashInfo = new AbnormalLog();
        crashInfo.setType(1);
        JSONObject errObj = buildCrashJson(throwable);
        crashInfo.setContent(errObj.toString());
        crashInfo.setTime(String.valueOf(System.currentTimeMillis()));
        crashInfo.setCpuInfo(deviceInfo.getCpuInfo());
        crashInfo.setPrivateDirtyMemory(MemoryUtils.getAppPrivateDirtyMemory(ctx));
        crashInfo.setAvailMemory(MemoryUtils.getAvailMemory(ctx) + "");

        // The record is not stored here; it is handed to whatever subscribes to ErrorEvent.
        EventBus.post(new ErrorEvent(crashInfo));
    }

    private JSONObject buildCrashJson(Throwable throwable) {
        JSONObject obj = new JSONObject();
        final String v = stackTraceToString(throwable);
        try {
            // a4 holds an MD5 hash of the full trace, a5 the class name, a6 the message (left out
            // when null, since put with a null value removes the key), and a7 the trace itself.
            obj.put("a4", Md5Utils.md5(v));
            obj.put("a5", throwable.getClass().getName());
            obj.put("a6", throwable.getMessage());
            obj.put("a7", v);
        } catch (JSONException ignored) {
        }
        // If a put fails, the returned object keeps only the keys added before it.
        return obj;
    }
}
