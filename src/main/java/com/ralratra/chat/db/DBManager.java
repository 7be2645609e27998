package com.ralratra.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralratra.chat.EIMInit;

/**
 * The module's SQLite database: chat messages, push messages and relations. The data is a local
 * copy of the server's, so a new schema version drops the tables and starts them afresh.
 */
public class DBManager {
    public static final String TABLE_MESSAGE = "message";
    public static final String TABLE_PUSH = "push_message";
    public static final String TABLE_RELATION = "relation";
    private static final DBManager instance = new DBManager();
    private SQLiteOpenHelper helper;

    private DBManager() {
    }

    public static DBManager getInstance() {
        return instance;
    }

    public void initDB(Context context, String name, int version) {
        helper = new Helper(context, name, version);
    }

    /** The database, or null before initDB or when the config turned the database off. */
    public SQLiteDatabase getDatabase() {
        return helper == null || !EIMInit.isUseDb ? null : helper.getWritableDatabase();
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (msgId TEXT PRIMARY KEY, fromId TEXT, toId TEXT, groups TEXT,"
                    + " body TEXT, bodyType TEXT, ext TEXT, msgType INTEGER, seq INTEGER, chatType INTEGER, status INTEGER,"
                    + " createTime INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_PUSH + " (msgId TEXT PRIMARY KEY, title TEXT, content TEXT, ext TEXT,"
                    + " passThrough TEXT, pushMsgType INTEGER, subtype TEXT, status INTEGER, createTime INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_RELATION + " (relationId TEXT PRIMARY KEY, fromId TEXT, nickName TEXT,"
                    + " headImg TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PUSH);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_RELATION);
            onCreate(db);
        }
    }
}
