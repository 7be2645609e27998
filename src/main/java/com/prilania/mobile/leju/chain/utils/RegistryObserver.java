/*
 * Keeps one app-wide list of listeners for binding changes and passes each change to all of them.
 * Listeners register and unregister on the single instance, and notifyChanged calls them in
 * registration order on the caller's thread. All three methods lock on that instance.
 */
package com.prilania.mobile.leju.chain.utils;

import com.prilania.mobile.leju.chain.mine.bean.BindBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定状态观察者注册
 */
public class RegistryObserver {

    //定义一个接口
    public interface Guard {
        void onChange(Type type, BindBean bindBean);
    }

    public enum Type{
        /**
         * Each constant carries a string code in type; CANCLE uses -1 and ALREADY_BIND uses 0.
         */
        WEI_BO("2"), WE_CHAT("3"), QQ("1"), CANCLE("-1"), ALREADY_BIND("0");
        public final String type;
        private Type(String type){
            this.type =type;
        }
    }

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static RegistryObserver mInstance = new RegistryObserver();

    public static RegistryObserver getInstance() {
        return mInstance;
    }

    private List<Guard> mCallbacks = new ArrayList<>();

    private RegistryObserver() {
    }

    //注册观察者接口
    public synchronized void addOnChangedCallback(Guard observer) {
        if (observer != null) {
            // Duplicates are found with equals, so registering the same listener twice adds it
            // only once; null is ignored.
            boolean contains = mCallbacks.contains(observer);
            if (!contains) {
                mCallbacks.add(observer);
            }
        }
    }

    //绑定状态变化时，通知所有观察者
    public synchronized void notifyChanged(Type type, BindBean bindBean) {
        // Every listener runs while the lock is held, so a slow onChange delays other threads that
        // register, remove or notify.
        for (Guard callback : mCallbacks) {
            callback.onChange(type, bindBean);
        }
    }

    //删除观察者
    public synchronized void removeOnChangedCallback(Guard observer) {
        if (observer != null) {
            boolean contains = mCallbacks.contains(observer);
            if (contains) {
                mCallbacks.remove(observer);
            }
        }
    }
}
