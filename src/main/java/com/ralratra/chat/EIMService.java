/*
 * Binder calls arrive on binder threads: the login variants set the volatile user, app id and push
 * token at once and then queue connect(), while sends and all other socket work go to the single
 * worker, so socket, out, pings and reconnects are only touched on that thread. connect() begins
 * with close(), writes the login frame, and then starts a reader and the ping schedule. A failed
 * connect or write goes through lost(), which closes and either schedules another connect() or
 * reports onFailure. The reader thread parses frames and calls listeners directly, but anything
 * that writes or changes connection state is queued back to the worker. sending is the one map the
 * worker, the binder threads and the reader all use, hence the concurrent map.
 */
package com.ralratra.chat;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;

import com.google.protobuf.CodedOutputStream;
import com.ralratra.chat.bean.EIMLoginRequestEntity;
import com.ralratra.chat.bean.MessageEntity;
import com.ralratra.chat.bean.OrderEntity;
import com.ralratra.chat.bean.PushMessageEntity;
import com.ralratra.chat.prefercene.SharedPrefenceUtil;
import com.ralratra.chat.protobuf.EIMProtobufUtils;
import com.ralratra.chat.utils.Constant;
import com.ralratra.chat.utils.EIMSPData;
import com.ralratra.chat.utils.LogUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The IM client: one socket to the IM server (Constant.getImHost(), getImPort()) carrying
 * EIMProtobuf.Msg frames, each with its varint32 length in front. It logs in, pings the server
 * every PING_SECONDS and answers its pings, and hands what arrives to the app as ordered
 * broadcasts for EIMBroadcastReceiver: ACTION_RECEIVE_MESSAGE (chat and relation-sync messages),
 * ACTION_RECEIVE_PUSH_MESSAGE and ACTION_RECEIVE_ORDER_ACTION (events); chats and pushes are acked
 * once handed on. A lost connection is tried again EIMConfig.getReconnectNum() times,
 * getReconnectIntervalTime() ms apart, and again when the app comes to the foreground. All socket
 * work runs in order on one worker thread; a reader thread per socket takes the frames in.
 */
public class EIMService extends Service {
    /**
     * Id of the foreground notification, shown only from Android O on.
     */
    private static final int NOTIFICATION_ID = 121;
    /**
     * Both the first delay and the gap between pings; with a fixed delay each gap counts from the
     * end of the previous write.
     */
    private static final int PING_SECONDS = 30;
    /**
     * How long the TCP connect may block the worker, during which other queued work waits.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    /**
     * Code handed to send listeners when there is no connection or it closed before their ack
     * came.
     */
    private static final int NOT_CONNECTED = 10011;

    /**
     * One daemon thread, so every write and state change runs in the order it was submitted.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "eim-worker");
        thread.setDaemon(true);
        return thread;
    });
    /** The listeners of the chats sent and not yet acked, by msgId. */
    private final Map<String, ISendListener> sending = new ConcurrentHashMap<>();
    /**
     * Worker-only state, never read directly by the reader or the binder threads.
     */
    private Socket socket;
    private OutputStream out;
    private ScheduledFuture<?> pings;
    /**
     * Retries since the last login success or explicit start, reConnect or foreground reconnect;
     * lost() compares it with getReconnectNum().
     */
    private int reconnects;
    /**
     * volatile because binder threads set it while the reader thread calls it.
     */
    private volatile ILoginListener loginListener;
    /**
     * While it is null, lost() gives up at once and reports onFailure.
     */
    private volatile EIMConfig config;
    /** The user to keep logged in; null after desconnect, a refused login or a kick. */
    private volatile String imId;
    /**
     * Read by connect() on the worker after start() sets it on a binder thread.
     */
    private volatile String appId;
    private volatile String deviceToken;

    private final IChatService.Stub binder = new IChatService.Stub() {
        @Override
        public void send(final MessageEntity entity, final ISendListener listener) {
            // Queued behind any pending connect(), so a send made right after a login request
            // finds out set rather than failing.
            worker.execute(() -> {
                if (out == null) {
                    failed(listener, NOT_CONNECTED, "IM is not connected");
                    return;
                }
                // The listener is registered before the write so a quick ack still finds it; if
                // the write fails, write() calls lost(), whose close() fails it with
                // NOT_CONNECTED.
                if (listener != null) sending.put(entity.msgId, listener);
                write(EIMProtobufUtils.setChat(entity));
            });
        }

        @Override
        public void sendAny(final byte[] bytes, final ISendListener listener) {
            worker.execute(() -> {
                // Raw bytes get the same length prefix as any frame, and success here means
                // written, not acknowledged, so the listener hears back at once with an empty id.
                if (out == null || !write(bytes)) {
                    failed(listener, NOT_CONNECTED, "IM is not connected");
                } else if (listener != null) {
                    try {
                        listener.success("");
                    } catch (RemoteException e) {
                        LogUtil.e("sendAny: " + e);
                    }
                }
            });
        }

        @Override
        public void login(String imId, String appId) {
            // The push token comes from shared preferences, and connect() turns a null token into
            // "".
            start(imId, appId, SharedPrefenceUtil.getString("deviceToken"));
        }

        /** The old user's login on this socket ends with the new one's. */
        @Override
        public void newLogin(String imId, String appId, String oldUserName) {
            LogUtil.i("login " + imId + " instead of " + oldUserName);
            start(imId, appId, SharedPrefenceUtil.getString("deviceToken"));
        }

        /** A visitor: logged in without this device's push token, so no pushes reach it. */
        @Override
        public void anonymousLogin(String imId, String appId) {
            start(imId, appId, "");
        }

        @Override
        public void baseLogin(EIMLoginRequestEntity entity) {
            // Only imId comes from the entity; the app id and token are read from shared
            // preferences.
            start(entity.imId, SharedPrefenceUtil.getString("appId"), SharedPrefenceUtil.getString("deviceToken"));
        }

        @Override
        public void desconnect() {
            worker.execute(() -> {
                // imId is cleared first so lost() and setForeground don't reconnect after this
                // close.
                imId = null;
                close();
            });
        }

        @Override
        public void reConnect() {
            worker.execute(() -> {
                // Resets the retry count so a manual reconnect gets the full number of tries;
                // connect() does nothing when no user is set.
                reconnects = 0;
                connect();
            });
        }

        @Override
        public void eventStatistics(final String eventId, final String remark) {
            worker.execute(() -> {
                try {
                    // The event travels as JSON text holding eventId and remark, tagged with the
                    // app id or "" before any login; without a connection write() returns false
                    // and it is dropped.
                    String event = new JSONObject().put("eventId", eventId).put("remark", remark).toString();
                    write(EIMProtobufUtils.setEventMsg(appId == null ? "" : appId, event));
                } catch (Exception e) {
                    LogUtil.e("eventStatistics: " + e);
                }
            });
        }

        @Override
        public void receivePushAck(final String msgId) {
            // Dropped without retry when not connected, since write() returns false on a null out.
            worker.execute(() -> write(EIMProtobufUtils.setAck(msgId, "", EIMProtobuf.AckType.pushAck)));
        }

        @Override
        public void setForeground(boolean foreground) {
            // Only coming to the foreground matters, and going to the background leaves the
            // connection as it is.
            if (!foreground) return;
            worker.execute(() -> {
                // Reconnects only when a user is still wanted and no socket is open, so a live
                // connection is never torn down here.
                if (imId != null && out == null) {
                    reconnects = 0;
                    connect();
                }
            });
        }

        @Override
        public void setEIMConfig(EIMConfig eimConfig) {
            // Takes effect on the next lost(), which reads it once per call.
            config = eimConfig;
        }

        @Override
        public void registerLoginLinsener(ILoginListener listener) {
            loginListener = listener;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Started with startForegroundService, so it must show itself; the channel is EIMInit's.
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, "130")
                    .setSmallIcon(EIMManager.INST.getIcon()).setContentTitle("eim").build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and the intent
        // is not read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // close() is queued before shutdown so it still runs, and after shutdown the worker
        // accepts nothing new, which read() handles through RejectedExecutionException.
        worker.execute(this::close);
        worker.shutdown();
        super.onDestroy();
    }

    private void start(String imId, String appId, String deviceToken) {
        // Set here on the caller's thread and volatile, so the queued connect() reads the new
        // values.
        this.imId = imId;
        this.appId = appId;
        this.deviceToken = deviceToken;
        worker.execute(() -> {
            // A fresh login starts with the full number of retries.
            reconnects = 0;
            connect();
        });
    }

    /** On the worker: a new socket to the server, the login frame, pings and a reader. */
    private void connect() {
        // Every connect starts clean: the old socket, its pings and any waiting sends are dropped,
        // and the old reader then sees a different socket and reports no loss.
        close();
        String user = imId;
        // A null user means logged out (desconnect, refused login or kick), so a scheduled retry
        // stops here.
        if (user == null) return;
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(Constant.getImHost(), Constant.getImPort()), CONNECT_TIMEOUT_MS);
            // socket and out are set only once the connect succeeds, so a timeout leaves them
            // null.
            socket = s;
            out = s.getOutputStream();
            // If the login frame fails, write() has already called lost(), so no reader or pings
            // start for the dead socket.
            if (!write(EIMProtobufUtils.setLogin(appId, user, 1, deviceToken == null ? "" : deviceToken))) return;
            // Each socket gets its own reader thread, which holds s so it can later tell whether
            // it is still the current socket.
            new Thread(() -> read(s), "eim-reader").start();
            // Pings run on the same worker, so they never interleave with other writes, and
            // close() cancels them.
            pings = worker.scheduleWithFixedDelay(() -> write(EIMProtobufUtils.setPing()), PING_SECONDS, PING_SECONDS, TimeUnit.SECONDS);
        } catch (IOException e) {
            lost(-1, e.toString());
        }
    }

    /** On the worker: drops the connection, if any, and fails the sends waiting for their ack. */
    private void close() {
        if (pings != null) pings.cancel(false);
        pings = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                LogUtil.e("close: " + e);
            }
            // The stored login flag is cleared only when a socket was actually open.
            SharedPrefenceUtil.putBoolean("loginStatus", false);
        }
        socket = null;
        out = null;
        // Iterates a copy of the keys, and remove() hands each listener over once; if the reader
        // takes one for an ack at the same moment, failed() gets null and returns.
        for (String msgId : new ArrayList<>(sending.keySet())) {
            failed(sending.remove(msgId), NOT_CONNECTED, "connection closed");
        }
    }

    /** On the worker: the connection failed or broke; tries again while tries remain, else tells the listener. */
    private void lost(int code, String message) {
        LogUtil.e("connection lost: " + message);
        close();
        EIMConfig c = config;
        // With getReconnectNum() 3, the first three losses each schedule connect() after
        // getReconnectIntervalTime() ms, and the fourth reports onFailure.
        if (imId != null && c != null && reconnects < c.getReconnectNum()) {
            reconnects++;
            worker.schedule(this::connect, c.getReconnectIntervalTime(), TimeUnit.MILLISECONDS);
            return;
        }
        ILoginListener listener = loginListener;
        try {
            // With no listener registered, a final failure goes unreported.
            if (listener != null) listener.onFailure(code, message);
        } catch (RemoteException e) {
            LogUtil.e("onFailure: " + e);
        }
    }

    /** On the worker: one frame out; false when there is no connection or it broke. */
    private boolean write(byte[] frame) {
        if (out == null) return false;
        try {
            // A new CodedOutputStream wraps out for each frame, and flush pushes its buffer to the
            // socket so nothing is left behind between frames; the varint length prefix is the
            // delimited form parseDelimitedFrom reads in read().
            CodedOutputStream coded = CodedOutputStream.newInstance(out);
            coded.writeUInt32NoTag(frame.length);
            coded.writeRawBytes(frame);
            coded.flush();
            return true;
        } catch (IOException e) {
            // A failed write counts as a lost connection, and lost() closes and may schedule a
            // retry.
            lost(-1, e.toString());
            return false;
        }
    }

    /** The reader of one socket, until it ends; an end the worker did not cause counts as lost. */
    private void read(Socket s) {
        try {
            InputStream in = s.getInputStream();
            EIMProtobuf.Msg msg;
            // parseDelimitedFrom returns null at a clean end of stream, which ends the loop; a
            // socket closed under it throws IOException instead.
            while ((msg = EIMProtobuf.Msg.parseDelimitedFrom(in)) != null) {
                handle(msg);
            }
        } catch (IOException | RejectedExecutionException e) {
            // RejectedExecutionException comes from handle() queuing to a worker that was already
            // shut down.
            LogUtil.i("read: " + e);
        }
        try {
            worker.execute(() -> {
                // Only the end of the current socket counts as lost; after close() or a newer
                // connect() the socket differs and the end is ignored.
                if (socket == s) lost(-1, "connection closed");
            });
        } catch (RejectedExecutionException e) {
            // The service is gone; nothing is left to reconnect.
            LogUtil.i("read: " + e);
        }
    }

    private void handle(EIMProtobuf.Msg msg) {
        EIMProtobuf.Header header = msg.getHeader();
        LogUtil.d("frame " + header.getType());
        try {
            switch (header.getType()) {
                case login:
                    EIMProtobuf.LoginResult result = msg.getLoginResult();
                    if (result.getCode() == 0) {
                        EIMSPData.setUid(result.getUid());
                        SharedPrefenceUtil.putBoolean("loginStatus", true);
                        // The retry count is reset on the worker, the only thread that touches
                        // reconnects, while the listener is told straight from the reader thread.
                        worker.execute(() -> reconnects = 0);
                        if (loginListener != null) loginListener.onLoginSuccess();
                    } else {
                        // A refused login clears imId so lost() won't retry it, and the socket is
                        // closed; the reader then ends and its loss is ignored.
                        worker.execute(() -> {
                            imId = null;
                            close();
                        });
                        if (loginListener != null) loginListener.onFailure(result.getCode(), result.getMessage());
                    }
                    break;
                case ping:
                    // The server's ping is answered with a pong through the worker, keeping writes
                    // in order.
                    worker.execute(() -> write(EIMProtobufUtils.setPong()));
                    break;
                case ack:
                    // The ack's msgId finds the waiting listener, and acks for unknown ids or for
                    // sends without a listener are ignored.
                    ISendListener listener = sending.remove(msg.getAck().getMsgId());
                    if (listener != null) listener.success(msg.getAck().getMsgId());
                    break;
                case chat:
                    broadcast("com.ralratra.chat.ACTION_RECEIVE_MESSAGE", message(header, msg.getChat()));
                    // The chat is acked with the sender's id only after the broadcast has been
                    // sent, while relation syncs below get no ack.
                    worker.execute(() -> write(EIMProtobufUtils.setAck(header.getMsgId(), header.getFrom(), EIMProtobuf.AckType.chatAck)));
                    break;
                case serviceRelationSync:
                    broadcast("com.ralratra.chat.ACTION_RECEIVE_MESSAGE", message(header, msg.getChat()));
                    break;
                case push:
                    EIMProtobuf.Push push = msg.getPush();
                    PushMessageEntity entity = new PushMessageEntity();
                    entity.msgId = header.getMsgId();
                    entity.title = push.getTitle();
                    entity.content = push.getContent();
                    entity.ext = push.getExt();
                    entity.subtype = push.getSubtype();
                    entity.createTime = push.getCreateTime();
                    entity.pushMsgType = push.getPushMsgTypeValue();
                    broadcast("com.ralratra.chat.ACTION_RECEIVE_PUSH_MESSAGE", entity);
                    worker.execute(() -> write(EIMProtobufUtils.setAck(header.getMsgId(), "", EIMProtobuf.AckType.pushAck)));
                    break;
                case eventMsg:
                    OrderEntity order = new OrderEntity();
                    order.name = msg.getEventMsg().getName();
                    order.subject = msg.getEventMsg().getSubject();
                    // Events are broadcast without an ack.
                    broadcast("com.ralratra.chat.ACTION_RECEIVE_ORDER_ACTION", order);
                    break;
                case kick:
                    worker.execute(() -> {
                        // A kick is handled like a refused login: imId is cleared so nothing
                        // reconnects, and the socket is closed.
                        imId = null;
                        close();
                    });
                    if (loginListener != null) loginListener.onKickListener();
                    break;
                default:
                    break;
            }
        } catch (RemoteException e) {
            // A RemoteException from a listener is logged, and the reader goes on with the next
            // frame.
            LogUtil.e("handle: " + e);
        }
    }

    /**
     * msgType is the header's frame type as a number, which tells chats from relation syncs.
     */
    private static MessageEntity message(EIMProtobuf.Header header, EIMProtobuf.Chat chat) {
        MessageEntity entity = new MessageEntity();
        entity.msgId = header.getMsgId();
        entity.fromId = header.getFrom();
        entity.toId = header.getTo();
        entity.msgType = header.getTypeValue();
        entity.body = chat.getBody();
        entity.bodyType = chat.getBodyType();
        entity.groups = chat.getGroup();
        entity.ext = chat.getExt();
        entity.seq = chat.getSeq();
        entity.chatType = chat.getChatTypeValue();
        entity.createTime = chat.getCreateTime();
        return entity;
    }

    @SuppressLint("WrongConstant")
    private void broadcast(String action, Parcelable data) {
        Intent intent = new Intent(action);
        // Receivers find the entity under the "data" extra.
        intent.putExtra("data", data);
        intent.addFlags(0x01000000);
        // Sent as an ordered broadcast to holders of Constant.permission only, so receivers run
        // one at a time in priority order.
        sendOrderedBroadcast(intent, Constant.permission);
    }

    private static void failed(ISendListener listener, int code, String message) {
        // A null listener means the caller asked for no result.
        if (listener == null) return;
        try {
            listener.failed(code, message);
        } catch (RemoteException e) {
            LogUtil.e("failed: " + e);
        }
    }
}
