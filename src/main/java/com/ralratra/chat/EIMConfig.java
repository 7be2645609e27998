/*
 * Holds the chat SDK's start-up settings: logging, database use, debug mode, app id, reconnect
 * count and interval, notification icon, foreground and push notification switches, and the vendor
 * push id and key. Values are set through the chained Builder, and build() copies them once into
 * an EIMConfig, which has getters only. Both classes are Parcelable, each with its own field
 * order, so a Parcel must be read back by the class that wrote it, in the same order.
 */
package com.ralratra.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * Configuration used to initialize EIM
 */

public class EIMConfig implements  android.os.Parcelable {
    private  boolean isEnableLog;
    private  boolean isUseDb;
    private boolean debugMode;
    private  String appId;
    private  long reconnectIntervalTime;
    private  int reconnectNum;
    private int notifyIcon;
    /**
     * These true defaults survive only through the no-arg constructor, because the Builder
     * constructor and the Parcel constructor both overwrite every field.
     */
    private boolean isUseForegroundNotification=true;
    private String  xiaomi_push_key,xiaomi_push_id;
    private boolean isUsePushNotification=true;
    /**
     * Required by Parcelable: createFromParcel rebuilds a config through the Parcel constructor,
     * and newArray sizes arrays for typed-array reads.
     */
    public static final Parcelable.Creator<EIMConfig> CREATOR = new Creator<EIMConfig>() {
        @Override
        public EIMConfig createFromParcel(Parcel source) {
            return new EIMConfig(source);
        }

        @Override
        public EIMConfig[] newArray(int size) {
            return new EIMConfig[size];
        }
    };

    /**
     * Leaves every field at its default: null strings, zero numbers, and false flags except the
     * two that start true. EIMConfig has no setters, so such a config stays that way.
     */
    public EIMConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public int getNotifyIcon() {
        return notifyIcon;
    }

    public long getReconnectIntervalTime() {
        return reconnectIntervalTime;
    }

    public int getReconnectNum() {
        return reconnectNum;
    }

    public String getXiaomi_push_id() {
        return xiaomi_push_id;
    }

    public String getXiaomi_push_key() {
        return xiaomi_push_key;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isEnableLog() {
        return isEnableLog;
    }

    public boolean isUseDb() {
        return isUseDb;
    }

    public boolean isUseFougroudNotification() {
        return isUseForegroundNotification;
    }

    public boolean isUsePushNotification() {
        return isUsePushNotification;
    }

    @Override
    public int describeContents() {
        // Zero means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the format: EIMConfig(Parcel) reads the same eleven values in exactly
        // this order, so adding or moving a field means changing both. Each boolean goes out as
        // one byte, 1 or 0.
        dest.writeInt(this.reconnectNum);
        dest.writeLong(this.reconnectIntervalTime);
        dest.writeInt(this.notifyIcon);
        dest.writeByte(this.isUseDb ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEnableLog ? (byte) 1 : (byte) 0);
        dest.writeByte(this.debugMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUseForegroundNotification ? (byte) 1 : (byte) 0);
        dest.writeString(this.appId);
        dest.writeString(this.xiaomi_push_key);
        dest.writeString(this.xiaomi_push_id);
        dest.writeByte(this.isUsePushNotification ? (byte) 1 : (byte) 0);
    }

    // builder mode
    public static class Builder implements android.os.Parcelable{
        /**
         * Starts true, matching EIMConfig, so a built config keeps the foreground notification on
         * unless it is switched off.
         */
        private boolean isUseForegroundNotification=true;
        private  int reconnectNum;
        private  long reconnectIntervalTime;
        private int notifyIcon;
        private String xiaomi_push_key,xiaomi_push_id;
        /**
         * Starts false, unlike EIMConfig's own field, so a built config has push notification off
         * unless isUsePushNotification(true) is called.
         */
        private boolean isUsePushNotification;

        private String appId;

        private boolean isUseDb;
        private boolean enableLog;
        private boolean debugMode;
        public static final Parcelable.Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel source) {
                return new Builder(source);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };

        public Builder() {
        }

        /**
         * appId has no setter, so this constructor, or reading from a Parcel, is the only way to
         * give the builder one.
         */
        public Builder(String appId) {
            this.appId = appId;
        }

        /**
         * Copies the current values, so later builder calls do not change configs that are already
         * built.
         */
        public EIMConfig build() {
            return new EIMConfig(this);
        }

        public Builder isDeBugMode(boolean isDebug) {
            debugMode = isDebug;
            return this;
        }

        public Builder isEnableLog(boolean isEnableLog) {
            enableLog = isEnableLog;
            return this;
        }

        public Builder isUseDb(boolean isUseDB) {
            this.isUseDb = isUseDB;
            return this;
        }

        public Builder isUseForegroundNotification(boolean use) {
            this.isUseForegroundNotification = use;
            return this;
        }

        public Builder isUsePushNotification(boolean isUsePushNotification) {
            this.isUsePushNotification = isUsePushNotification;
            return this;
        }

        /**
         * @param SmallicleResId 通知图标资源id
         */
        public Builder setNotifyIcon(int SmallicleResId) {
            this.notifyIcon = SmallicleResId;
            return this;
        }

        /**
         * Stored unchecked, so zero or negative values pass straight into the config.
         */
        public Builder setReconncetIntervalTime(long Mills) {
            this.reconnectIntervalTime = Mills;
            return this;
        }

        public Builder setReconnectNum(int num) {
            reconnectNum = num;
            return this;

        }

        public Builder setXiaomi_push_id(String xiaomi_push_id) {
            this.xiaomi_push_id = xiaomi_push_id;
            return this;
        }

        public Builder setXiaomi_push_key(String xiaomi_push_key) {
            this.xiaomi_push_key = xiaomi_push_key;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Builder's own order puts appId before the foreground flag, unlike
            // EIMConfig.writeToParcel. Only Builder(Parcel) may read this, and it reads in the
            // same order.
            dest.writeInt(this.reconnectNum);
            dest.writeLong(this.reconnectIntervalTime);
            dest.writeInt(this.notifyIcon);
            dest.writeByte(this.isUseDb ? (byte) 1 : (byte) 0);
            dest.writeByte(this.enableLog ? (byte) 1 : (byte) 0);
            dest.writeByte(this.debugMode ? (byte) 1 : (byte) 0);
            dest.writeString(this.appId);
            dest.writeByte(this.isUseForegroundNotification ? (byte) 1 : (byte) 0);
            dest.writeString(this.xiaomi_push_key);
            dest.writeString(this.xiaomi_push_id);
            dest.writeByte(this.isUsePushNotification ? (byte) 1 : (byte) 0);
        }

        protected Builder(Parcel in) {
            this.reconnectNum = in.readInt();
            this.reconnectIntervalTime = in.readLong();
            this.notifyIcon = in.readInt();
            // Any nonzero byte reads as true.
            this.isUseDb = in.readByte() != 0;
            this.enableLog = in.readByte() != 0;
            this.debugMode = in.readByte() != 0;
            this.appId = in.readString();
            this.isUseForegroundNotification = in.readByte() != 0;
            this.xiaomi_push_key = in.readString();
            this.xiaomi_push_id = in.readString();
            this.isUsePushNotification = in.readByte() != 0;
        }
    }

    /**
     * Reads in the order used by EIMConfig.writeToParcel. A Parcel written by Builder would put
     * appId and the foreground flag into the wrong slots here.
     */
    protected EIMConfig(Parcel in) {
        this.reconnectNum = in.readInt();
        this.reconnectIntervalTime = in.readLong();
        this.notifyIcon = in.readInt();
        this.isUseDb = in.readByte() != 0;
        this.isEnableLog = in.readByte() != 0;
        this.debugMode = in.readByte() != 0;
        this.isUseForegroundNotification = in.readByte() != 0;
        this.appId = in.readString();
        this.xiaomi_push_key = in.readString();
        this.xiaomi_push_id = in.readString();
        this.isUsePushNotification = in.readByte() != 0;
    }

    public EIMConfig(Builder builder) {
        // Copies all eleven fields, so the builder's starting values, not this class's field
        // initializers, decide the result.
        this.reconnectNum = builder.reconnectNum;
        this.reconnectIntervalTime = builder.reconnectIntervalTime;
        this.notifyIcon = builder.notifyIcon;
        this.isEnableLog = builder.enableLog;
        this.debugMode = builder.debugMode;
        this.appId = builder.appId;
        this.isUseDb = builder.isUseDb;
        this.isUseForegroundNotification = builder.isUseForegroundNotification;
        this.xiaomi_push_id = builder.xiaomi_push_id;
        this.xiaomi_push_key = builder.xiaomi_push_key;
        this.isUsePushNotification = builder.isUsePushNotification;
    }
}
