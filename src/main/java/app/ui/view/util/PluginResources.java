package app.ui.view.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.config.AppConfig;

import com.prilania.cysdk.utils.Logger;

public class PluginResources {
    private static Context pluginContext;
    private static int versionCode;

    /**
     * Returns true whenever a package context exists, even if package info could not be read and
     * versionCode kept its earlier value.
     */
    public static boolean loadPlugin(Context hostApkContext, String pluginPackageName) {
        try {
            pluginContext = hostApkContext.createPackageContext(pluginPackageName, Context.CONTEXT_IGNORE_SECURITY);
            PackageInfo pi = pluginContext.getPackageManager().getPackageInfo(pluginPackageName, 0);
            versionCode = pi.versionCode;
            String versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pluginContext != null;
    }

    public static boolean isVersionSupported() {
        // 70 is the lowest supported plugin versionCode; before any load it is 0, so this is
        // false.
        return 70 <= versionCode;
    }

    public static boolean isReady() {
        return isLoaded() && isVersionSupported();
    }

    public static int getVersionCode() { return versionCode; }

    /**
     * Lookups use the plugin's resources with AppConfig.appPackage as the package and need
     * loadPlugin to have set a context; getIdentifier returns 0 when nothing matches.
     */
    public static int getIdResId(String name) {
        return pluginContext.getResources().getIdentifier(name, "id", AppConfig.appPackage);
    }

    public static int getId(String name) {
        return getIdResId(name);
    }

    private static int getLayoutResId(String name) {
        return pluginContext.getResources().getIdentifier(name, "layout", AppConfig.appPackage);
    }

    private static int getMipmapResId(String name) {
        Logger.logInfo("", "===================getResouceId=" + "  mipmap ---=id="+name);
        int id = pluginContext.getResources().getIdentifier(name, "mipmap", AppConfig.appPackage);
        Logger.logInfo("", "===================getResouceId=" + "----mipmap---=id="+id);
        // A mipmap name with no match falls back to the drawable of the same name.
        return (id == 0) ? getDrawableResId(name) : id;
    }

    public static Drawable getMipmapDrawable(String name) {
        int resId = getMipmapResId(name);
        return (resId == 0) ? null : pluginContext.getResources().getDrawable(resId);
    }

    private static int getColorResId(String name) {
        return pluginContext.getResources().getIdentifier(name, "color", AppConfig.appPackage);
    }

    public static int getColor(String name) {
        // An unknown name gives id 0, which getColor rejects with an exception.
        return pluginContext.getResources().getColor(getColorResId(name));
    }

    private static int getDrawableResId(String name) {
        Logger.logInfo("", "===================getResouceId=" + "---drawable---=id="+name);
        int id = pluginContext.getResources().getIdentifier(name, "drawable", AppConfig.appPackage);
        Logger.logInfo("", "===================getResouceId=" + "----drawable---=id="+id);
        return id;
    }

    public static Drawable getDrawable(String name) {
        int resId = getDrawableResId(name);
        return (resId == 0) ? null : pluginContext.getResources().getDrawable(resId);
    }

    public static boolean isLoaded() {
        return pluginContext!=null;
    }

    public static String getString(String resName, Object[] formArgs) {
        try {
            int resId = pluginContext.getResources().getIdentifier(resName, "string", AppConfig.appPackage);
            // A missing string, bad format arguments or no context all yield an empty string.
            return pluginContext.getString(resId , formArgs);
        } catch (Exception e) {
            return "";
        }
    }

    public static View inflateLayout(String name, ViewGroup root, boolean attachToRoot) {
        // Returns null before a plugin is loaded.
        if (pluginContext==null) return null;
        LayoutInflater inflater = LayoutInflater.from(pluginContext);
        return inflater.inflate(getLayoutResId(name), root, attachToRoot);
    }
}
