/*
 * Keeps logs in one SQLite table, in insert order, so they can be sent later and removed once the
 * collector takes them. init must run before getInstance returns anything, and it counts the rows
 * at once. saveEvent, getEvents and deleteEvents share one lock on the single instance, and each
 * counted write or delete counts the rows again.
 */
package com.prilania.cysdk.collection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.DatabaseUtils;

import app.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The logs kept for a later upload, in AppConfig.databaseName, table AppConfig.logTable. The
 * number kept is mirrored in SdkSettings.lastSessionTime.
 */
public class EventDatabase extends SQLiteOpenHelper {
    private static EventDatabase instance;

    /** One stored log: its row id, log type and JSON. */
    public static class StoredLog {
        public final long id;
        public final String logType;
        public final String json;

        StoredLog(long id, String logType, String json) {
            this.id = id;
            this.logType = logType;
            this.json = json;
        }
    }

    private EventDatabase(Context context) {
        super(context, AppConfig.databaseName, null, 1);
    }

    /**
     * Synchronized and checked for null, so repeated or concurrent calls build only one helper;
     * the application context is kept rather than the caller's.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new EventDatabase(context.getApplicationContext());
            instance.updateCount();
        }
    }

    /** Null until init. */
    public static EventDatabase getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first made; ids only grow, getEvents sorts by them,
        // and created holds the insert time in epoch milliseconds.
        db.execSQL("CREATE TABLE " + AppConfig.logTable + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, log TEXT NOT NULL, created INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Keeps a log; with counted, the stored count is brought up to date.
     */
    public synchronized void saveEvent(String logType, boolean counted, String json) {
        ContentValues values = new ContentValues();
        values.put("type", logType);
        values.put("log", json);
        values.put("created", System.currentTimeMillis());
        getWritableDatabase().insert(AppConfig.logTable, null, values);
        // With counted false the count stays as it was until a later counted save or a delete, so
        // it can lag behind the rows.
        if (counted) updateCount();
    }

    public synchronized List<StoredLog> getEvents() {
        List<StoredLog> logs = new ArrayList<>();
        // Sorted by id, so logs come back oldest first; try-with-resources closes the cursor even
        // if a read fails.
        try (Cursor cursor = getReadableDatabase().query(AppConfig.logTable, new String[]{"id", "type", "log"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                logs.add(new StoredLog(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return logs;
    }

    public synchronized void deleteEvents(List<StoredLog> logs) {
        SQLiteDatabase db = getWritableDatabase();
        for (StoredLog log : logs) {
            // One delete per id; an id already gone removes nothing, and the rows are counted
            // once, after the loop.
            db.delete(AppConfig.logTable, "id = ?", new String[]{String.valueOf(log.id)});
        }
        updateCount();
    }

    private void updateCount() {
        SdkSettings.lastSessionTime = DatabaseUtils.queryNumEntries(getReadableDatabase(), AppConfig.logTable);
    }
}
