/*
 * Stand-in for the IM server that EIMService talks to (the code names no address for it; the
 * settings leju.im.host and leju.im.port point the module here). A TCP server on 127.0.0.1
 * speaking the module's frames: EIMProtobuf.Msg, each with its varint32 length in front. It
 * answers a login (refusing one without an app token, and kicking an older connection of the
 * same user), a ping with a pong, and a chat with an ack after passing it on to its addressee,
 * and it delivers the pushes, chats and relation-sync notices it is handed. It keeps what the
 * clients ack.
 */
package backend;

import com.google.protobuf.CodedOutputStream;
import com.ralratra.chat.EIMProtobuf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImServer {
    private final ServerSocket server;
    /** The logged-in connections, by user id. */
    private final Map<String, Connection> users = new ConcurrentHashMap<>();
    /** The msgIds the clients acked, in order. */
    public final List<String> acks = new CopyOnWriteArrayList<>();

    private ImServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "im-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static ImServer start() throws IOException {
        return new ImServer();
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Connection connection : users.values()) connection.close();
    }

    public boolean isOnline(String uid) {
        return users.containsKey(uid);
    }

    /** Delivers a push to uid; false when uid is not online. */
    public boolean push(String uid, String msgId, String title, String content, String ext) {
        EIMProtobuf.Push push = EIMProtobuf.Push.newBuilder().setTitle(title).setContent(content).setExt(ext)
                .setCreateTime(System.currentTimeMillis()).build();
        return deliver(uid, EIMProtobuf.Msg.newBuilder().setHeader(header(EIMProtobuf.MsgType.push, "", uid, msgId)).setPush(push).build());
    }

    /** Delivers a text chat from another user to uid; false when uid is not online. */
    public boolean chat(String uid, String fromId, String msgId, String body, String ext) {
        EIMProtobuf.Chat chat = EIMProtobuf.Chat.newBuilder().setBody(body).setBodyType("text").setExt(ext)
                .setCreateTime(System.currentTimeMillis()).build();
        return deliver(uid, EIMProtobuf.Msg.newBuilder().setHeader(header(EIMProtobuf.MsgType.chat, fromId, uid, msgId)).setChat(chat).build());
    }

    /** Tells uid that its relation list has changed; false when uid is not online. */
    public boolean relationSync(String uid) {
        return deliver(uid, EIMProtobuf.Msg.newBuilder().setHeader(header(EIMProtobuf.MsgType.serviceRelationSync, "", uid, "")).build());
    }

    private static EIMProtobuf.Header header(EIMProtobuf.MsgType type, String from, String to, String msgId) {
        return EIMProtobuf.Header.newBuilder().setType(type).setFrom(from).setTo(to).setMsgId(msgId).build();
    }

    private boolean deliver(String uid, EIMProtobuf.Msg msg) {
        Connection connection = users.get(uid);
        return connection != null && connection.send(msg);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Connection connection = new Connection(server.accept());
                Thread reader = new Thread(connection::read, "im-connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Connection {
        private final Socket socket;
        private String uid;

        Connection(Socket socket) {
            this.socket = socket;
        }

        synchronized boolean send(EIMProtobuf.Msg msg) {
            try {
                OutputStream out = socket.getOutputStream();
                CodedOutputStream coded = CodedOutputStream.newInstance(out);
                coded.writeUInt32NoTag(msg.getSerializedSize());
                msg.writeTo(coded);
                coded.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        void read() {
            try {
                InputStream in = socket.getInputStream();
                EIMProtobuf.Msg msg;
                while ((msg = EIMProtobuf.Msg.parseDelimitedFrom(in)) != null) handle(msg);
            } catch (IOException ignored) {
            }
            close();
            if (uid != null) users.remove(uid, this);
        }

        private void handle(EIMProtobuf.Msg msg) {
            EIMProtobuf.Header header = msg.getHeader();
            switch (header.getType()) {
                case login:
                    EIMProtobuf.Login login = msg.getLogin();
                    EIMProtobuf.LoginResult.Builder result = EIMProtobuf.LoginResult.newBuilder();
                    if (login.getClientToken().isEmpty() || login.getUniqueId().isEmpty()) {
                        result.setCode(401).setMessage("unknown app or user");
                    } else {
                        uid = login.getUniqueId();
                        Connection older = users.put(uid, this);
                        if (older != null && older != this) {
                            older.send(EIMProtobuf.Msg.newBuilder().setHeader(header(EIMProtobuf.MsgType.kick, "", uid, "")).build());
                            older.close();
                        }
                        result.setCode(0).setMessage("ok").setUid(uid);
                    }
                    send(EIMProtobuf.Msg.newBuilder().setHeader(header(EIMProtobuf.MsgType.login, "", uid == null ? "" : uid, ""))
                            .setLoginResult(result).build());
                    break;
                case ping:
                    send(EIMProtobuf.Msg.newBuilder().setHeader(header(EIMProtobuf.MsgType.pong, "", "", "")).build());
                    break;
                case ack:
                    acks.add(msg.getAck().getMsgId());
                    break;
                case chat:
                    if (uid == null) break;
                    deliver(header.getTo(), msg);
                    EIMProtobuf.Ack ack = EIMProtobuf.Ack.newBuilder().setAckType(EIMProtobuf.AckType.chatAck).setMsgId(header.getMsgId()).build();
                    send(EIMProtobuf.Msg.newBuilder().setHeader(header(EIMProtobuf.MsgType.ack, "", uid, header.getMsgId())).setAck(ack).build());
                    break;
                default:
                    break;
            }
        }
    }
}
