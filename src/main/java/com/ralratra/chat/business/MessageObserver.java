/*
 * Stores incoming chat messages, pushes and relations in the database DBManager hands out, and
 * notifies the registered observers. The notifyObservers argument is the entity, an unread count
 * or a notice. Writes check db() for null and then skip storage; insertMsg, insertPushMsg and
 * notificationGetRelation still notify, while reads return an empty list, 0, false or null. One
 * notify path carries MessageEntity, PushMessageEntity, RelationListEntity, NotificationEntity,
 * OrderEntity and an Integer count, so an observer must tell them apart by the argument's type.
 * Observers run on the caller's thread, which for getRelation is an OkHttp thread.
 */
package com.ralratra.chat.business;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralratra.chat.bean.MessageEntity;
import com.ralratra.chat.bean.NotificationEntity;
import com.ralratra.chat.bean.OrderEntity;
import com.ralratra.chat.bean.PushMessageEntity;
import com.ralratra.chat.bean.RelationBodyEntity;
import com.ralratra.chat.bean.RelationListEntity;
import com.ralratra.chat.db.DBManager;
import com.ralratra.chat.http.HttpRequestManager;
import com.ralratra.chat.utils.EIMMsgStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Keeps what arrives (chat messages, pushes, relations) in the module's database and tells the
 * observers about each arrival, with the entity as the argument. Without a database (EIMConfig
 * isUseDb off) the observers are still told, and the reads find nothing.
 */
public class MessageObserver extends Observable {
    /**
     * One eager instance for all callers, so every observer added through addObservers hears every
     * notification.
     */
    private static final MessageObserver instance = new MessageObserver();

    private MessageObserver() {
    }

    public static MessageObserver getInstance() {
        return instance;
    }

    public void addObservers(Observer observer) {
        addObserver(observer);
    }

    /**
     * Observable.notifyObservers does nothing unless setChanged was called first, so every
     * notification goes through this pair.
     */
    private void tell(Object arg) {
        setChanged();
        notifyObservers(arg);
    }

    /**
     * Asked afresh on each call, so EIMInit.isUseDb takes effect at the next operation; null means
     * store nothing.
     */
    private static SQLiteDatabase db() {
        return DBManager.getInstance().getDatabase();
    }

    public void insertMsg(MessageEntity entity) {
        SQLiteDatabase db = db();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("msgId", entity.msgId);
            values.put("fromId", entity.fromId);
            values.put("toId", entity.toId);
            values.put("groups", entity.groups);
            values.put("body", entity.body);
            values.put("bodyType", entity.bodyType);
            values.put("ext", entity.ext);
            values.put("msgType", entity.msgType);
            values.put("seq", entity.seq);
            values.put("chatType", entity.chatType);
            values.put("status", entity.status);
            values.put("createTime", entity.createTime);
            // CONFLICT_REPLACE on the msgId primary key makes a redelivered message overwrite its
            // row instead of failing, and observers are notified again.
            db.insertWithOnConflict(DBManager.TABLE_MESSAGE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        tell(entity);
    }

    /**
     * Notifies no one; a msgId with no stored row updates zero rows.
     */
    public void updateMessageStatus(String msgId, EIMMsgStatus status) {
        SQLiteDatabase db = db();
        if (db == null) return;
        ContentValues values = new ContentValues();
        values.put("status", status.ordinal());
        db.update(DBManager.TABLE_MESSAGE, values, "msgId = ?", new String[]{msgId});
    }

    /** The number of unread chat messages; the observers are told it too. */
    public int sumNum() {
        SQLiteDatabase db = db();
        // Counts message rows whose status equals the unRead ordinal; without a database the count
        // is 0, and observers still receive that 0 as an Integer.
        int count = db == null ? 0 : (int) DatabaseUtils.queryNumEntries(db, DBManager.TABLE_MESSAGE, "status = ?",
                new String[]{String.valueOf(EIMMsgStatus.unRead.ordinal())});
        tell(count);
        return count;
    }

    /** Stores a push as unread and tells the observers (the Home push bar shows it). */
    public void insertPushMsg(PushMessageEntity entity) {
        // The incoming status is always overwritten, so replacing a stored push with the same
        // msgId also makes it unread again.
        entity.status = EIMMsgStatus.unRead.ordinal();
        if (entity.createTime == 0) {
            entity.createTime = System.currentTimeMillis();
        }
        SQLiteDatabase db = db();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("msgId", entity.msgId);
            values.put("title", entity.title);
            values.put("content", entity.content);
            values.put("ext", entity.ext);
            values.put("passThrough", entity.passThrough);
            values.put("pushMsgType", entity.pushMsgType);
            values.put("subtype", entity.subtype);
            values.put("status", entity.status);
            values.put("createTime", entity.createTime);
            db.insertWithOnConflict(DBManager.TABLE_PUSH, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        tell(entity);
    }

    /**
     * False without a database or for a null msgId.
     */
    public boolean isHasPushMsg(String msgId) {
        SQLiteDatabase db = db();
        return db != null && msgId != null
                && DatabaseUtils.queryNumEntries(db, DBManager.TABLE_PUSH, "msgId = ?", new String[]{msgId}) > 0;
    }

    /** A page (from 1) of the stored pushes, newest first. */
    public List<PushMessageEntity> getPushMsgList(int page, int size) {
        List<PushMessageEntity> list = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) return list;
        try (Cursor c = db.query(DBManager.TABLE_PUSH, null, null, null, null, null, "createTime DESC",
                (page - 1) * size + "," + size)) {
            while (c.moveToNext()) {
                PushMessageEntity entity = new PushMessageEntity();
                // Columns are found by name and getColumnIndexOrThrow throws
                // IllegalArgumentException if one is missing; fields without a column stay null.
                entity.msgId = c.getString(c.getColumnIndexOrThrow("msgId"));
                entity.title = c.getString(c.getColumnIndexOrThrow("title"));
                entity.content = c.getString(c.getColumnIndexOrThrow("content"));
                entity.ext = c.getString(c.getColumnIndexOrThrow("ext"));
                entity.passThrough = c.getString(c.getColumnIndexOrThrow("passThrough"));
                entity.pushMsgType = c.getInt(c.getColumnIndexOrThrow("pushMsgType"));
                entity.subtype = c.getString(c.getColumnIndexOrThrow("subtype"));
                entity.status = c.getInt(c.getColumnIndexOrThrow("status"));
                entity.createTime = c.getLong(c.getColumnIndexOrThrow("createTime"));
                list.add(entity);
            }
        }
        return list;
    }

    /** Marks every unread push read, here and on the server. */
    public void reportPushRead() {
        SQLiteDatabase db = db();
        if (db == null) return;
        String[] unread = {String.valueOf(EIMMsgStatus.unRead.ordinal())};
        List<String> ids = new ArrayList<>();
        // The unread ids are collected before the update, because afterwards no row matches the
        // unread status.
        try (Cursor c = db.query(DBManager.TABLE_PUSH, new String[]{"msgId"}, "status = ?", unread, null, null, null)) {
            while (c.moveToNext()) ids.add(c.getString(0));
        }
        // Nothing unread means no update and no HTTP call.
        if (ids.isEmpty()) return;
        ContentValues values = new ContentValues();
        values.put("status", EIMMsgStatus.Read.ordinal());
        db.update(DBManager.TABLE_PUSH, values, "status = ?", unread);
        // Ids go as one comma-separated string, such as "a1,b2"; rows are already marked read
        // locally before the request runs, and the request has no callback.
        HttpRequestManager.reportPushRead(TextUtils.join(",", ids));
    }

    /** A message of another type than chat (such as a relation-sync notice). */
    public void notifictionRelation(MessageEntity entity) {
        // Only notifies; nothing is stored.
        tell(entity);
    }

    /** Stores the relations the server sent and tells the observers. */
    public void notificationGetRelation(RelationListEntity entity) {
        SQLiteDatabase db = db();
        if (db != null) {
            // Each relation is upserted by relationId; stored rows for relations not in this list
            // are left untouched.
            for (RelationBodyEntity relation : entity.list) {
                ContentValues values = new ContentValues();
                values.put("relationId", relation.relationId);
                values.put("fromId", relation.fromId);
                values.put("nickName", relation.nickName);
                values.put("headImg", relation.headImg);
                db.insertWithOnConflict(DBManager.TABLE_RELATION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
        tell(entity);
    }

    /** The stored relation with the user fromId, or null. */
    public RelationBodyEntity findItemByArgs(String fromId) {
        SQLiteDatabase db = db();
        if (db == null || fromId == null) return null;
        // Limited to one row with no ordering, so if several rows share fromId, which one returns
        // is not fixed.
        try (Cursor c = db.query(DBManager.TABLE_RELATION, null, "fromId = ?", new String[]{fromId}, null, null, null, "1")) {
            if (!c.moveToFirst()) return null;
            RelationBodyEntity relation = new RelationBodyEntity();
            relation.relationId = c.getString(c.getColumnIndexOrThrow("relationId"));
            // Taken from the argument rather than the cursor, since the query matched it exactly.
            relation.fromId = fromId;
            relation.nickName = c.getString(c.getColumnIndexOrThrow("nickName"));
            relation.headImg = c.getString(c.getColumnIndexOrThrow("headImg"));
            return relation;
        }
    }

    /**
     * Only notifies with the tapped push; nothing is stored.
     */
    public void notificationMsgObserver(NotificationEntity entity) {
        tell(entity);
    }

    /**
     * Only notifies; events are not stored.
     */
    public void notificationOrderMsgObserver(OrderEntity entity) {
        tell(entity);
    }
}
