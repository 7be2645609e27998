/*
 * Defines the calls a client makes on the chat service across a binder, with Stub as the
 * service-side base class and Proxy as the client-side forwarder. A client gets an IChatService
 * from asInterface, which returns the service object itself when it lives in the same process and
 * a Proxy otherwise. Each Proxy method writes the interface token and its arguments into a Parcel
 * and sends them under a fixed transaction code. On the service side, onTransact checks the token,
 * reads the arguments in the same order, calls the abstract method and replies with only the
 * exception status. Listeners travel as binders, so the service calls back into the client through
 * ISendListener and ILoginListener proxies.
 */
package com.ralratra.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.ralratra.chat.bean.EIMLoginRequestEntity;
import com.ralratra.chat.bean.MessageEntity;

/**
 * What EIMService offers its clients (EIMManager): the binder interface an AIDL file would
 * generate, written by hand. The misspelt names (desconnect, registerLoginLinsener) are the
 * callers'.
 */
public interface IChatService extends IInterface {
    void send(MessageEntity entity, ISendListener listener) throws RemoteException;

    void sendAny(byte[] bytes, ISendListener listener) throws RemoteException;

    void login(String imId, String appId) throws RemoteException;

    void newLogin(String imId, String appId, String oldUserName) throws RemoteException;

    void anonymousLogin(String imId, String appId) throws RemoteException;

    void baseLogin(EIMLoginRequestEntity entity) throws RemoteException;

    void desconnect() throws RemoteException;

    void reConnect() throws RemoteException;

    void eventStatistics(String eventId, String remark) throws RemoteException;

    void receivePushAck(String msgId) throws RemoteException;

    void setForeground(boolean foreground) throws RemoteException;

    void setEIMConfig(EIMConfig config) throws RemoteException;

    void registerLoginLinsener(ILoginListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IChatService {
        private static final String DESCRIPTOR = "com.ralratra.chat.IChatService";
        /**
         * Codes are positional, so Proxy and onTransact must agree on them; a peer built with a
         * different numbering would run the wrong method, while adding a call at the end leaves
         * the existing codes unchanged.
         */
        static final int TRANSACTION_send = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_sendAny = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_login = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_newLogin = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_anonymousLogin = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_baseLogin = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_desconnect = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_reConnect = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_eventStatistics = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_receivePushAck = FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setForeground = FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setEIMConfig = FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_registerLoginLinsener = FIRST_CALL_TRANSACTION + 12;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when the caller and the service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IChatService asInterface(IBinder binder) {
            if (binder == null) return null;
            // A null binder gives null. When the binder is this process's own Stub, the object is
            // returned directly and calls skip parcelling entirely; any other binder, such as one
            // from another process, is wrapped in a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IChatService ? (IChatService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks which interface this binder implements; it is answered
            // before enforceInterface because the caller sends no token for it.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Throws if the token written by Proxy.start does not match DESCRIPTOR, so a parcel
            // meant for another interface is rejected before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_send:
                    // Arguments are read in exactly the order Proxy.send wrote them: the entity
                    // with its null marker, then the listener binder. A null binder gives a null
                    // listener through asInterface.
                    send(read(data, MessageEntity.CREATOR), ISendListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_sendAny:
                    // createByteArray returns null when the Proxy wrote a null array, so the
                    // implementation can receive null bytes.
                    sendAny(data.createByteArray(), ISendListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_login:
                    login(data.readString(), data.readString());
                    break;
                case TRANSACTION_newLogin:
                    newLogin(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_anonymousLogin:
                    anonymousLogin(data.readString(), data.readString());
                    break;
                case TRANSACTION_baseLogin:
                    baseLogin(read(data, EIMLoginRequestEntity.CREATOR));
                    break;
                case TRANSACTION_desconnect:
                    desconnect();
                    break;
                case TRANSACTION_reConnect:
                    reConnect();
                    break;
                case TRANSACTION_eventStatistics:
                    eventStatistics(data.readString(), data.readString());
                    break;
                case TRANSACTION_receivePushAck:
                    receivePushAck(data.readString());
                    break;
                case TRANSACTION_setForeground:
                    // The boolean crosses as an int: the Proxy writes 1 or 0, and any nonzero
                    // value reads as true.
                    setForeground(data.readInt() != 0);
                    break;
                case TRANSACTION_setEIMConfig:
                    setEIMConfig(read(data, EIMConfig.CREATOR));
                    break;
                case TRANSACTION_registerLoginLinsener:
                    registerLoginLinsener(ILoginListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    // Unknown codes go to Binder, which handles its own system codes and returns
                    // false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
            // Reached only after the call returned normally, so the client's readException finds
            // no error. No result value follows because every method here is void.
            reply.writeNoException();
            return true;
        }

        private static <T> T read(Parcel data, Parcelable.Creator<T> creator) {
            // Reads the int null marker written by Proxy.write. A value of 0 means the sender
            // passed null and no object bytes follow, so null is returned without calling the
            // creator; for example, setEIMConfig(null) sends 0 and the service receives null.
            return data.readInt() != 0 ? creator.createFromParcel(data) : null;
        }

        /**
         * Runs in the client and turns each call into a transaction on the remote binder; its only
         * state is that binder.
         */
        private static class Proxy implements IChatService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                // The token must come first in every request, since onTransact calls
                // enforceInterface before reading anything else.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private static void write(Parcel data, Parcelable value) {
                // Writes 1 followed by the object's fields, or just 0 for null, matching
                // Stub.read.
                data.writeInt(value != null ? 1 : 0);
                if (value != null) value.writeToParcel(data, 0);
            }

            private void call(int code, Parcel data) throws RemoteException {
                // Uses the package's shared helper in ISendListener.Stub. It makes a blocking
                // call, rethrows any exception the service reported and recycles data, so data
                // must not be touched after this line.
                ISendListener.Stub.transact(remote, code, data);
            }

            @Override
            public void send(MessageEntity entity, ISendListener listener) throws RemoteException {
                Parcel data = start();
                write(data, entity);
                // The listener's binder lets the service call back into this process; a null
                // listener is written as a null binder.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(TRANSACTION_send, data);
            }

            @Override
            public void sendAny(byte[] bytes, ISendListener listener) throws RemoteException {
                Parcel data = start();
                data.writeByteArray(bytes);
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(TRANSACTION_sendAny, data);
            }

            @Override
            public void login(String imId, String appId) throws RemoteException {
                Parcel data = start();
                data.writeString(imId);
                data.writeString(appId);
                call(TRANSACTION_login, data);
            }

            @Override
            public void newLogin(String imId, String appId, String oldUserName) throws RemoteException {
                Parcel data = start();
                data.writeString(imId);
                data.writeString(appId);
                data.writeString(oldUserName);
                call(TRANSACTION_newLogin, data);
            }

            @Override
            public void anonymousLogin(String imId, String appId) throws RemoteException {
                Parcel data = start();
                data.writeString(imId);
                data.writeString(appId);
                call(TRANSACTION_anonymousLogin, data);
            }

            @Override
            public void baseLogin(EIMLoginRequestEntity entity) throws RemoteException {
                Parcel data = start();
                write(data, entity);
                call(TRANSACTION_baseLogin, data);
            }

            @Override
            public void desconnect() throws RemoteException {
                // Takes no arguments, so the request holds only the interface token.
                call(TRANSACTION_desconnect, start());
            }

            @Override
            public void reConnect() throws RemoteException {
                call(TRANSACTION_reConnect, start());
            }

            @Override
            public void eventStatistics(String eventId, String remark) throws RemoteException {
                Parcel data = start();
                data.writeString(eventId);
                data.writeString(remark);
                call(TRANSACTION_eventStatistics, data);
            }

            @Override
            public void receivePushAck(String msgId) throws RemoteException {
                Parcel data = start();
                data.writeString(msgId);
                call(TRANSACTION_receivePushAck, data);
            }

            @Override
            public void setForeground(boolean foreground) throws RemoteException {
                Parcel data = start();
                data.writeInt(foreground ? 1 : 0);
                call(TRANSACTION_setForeground, data);
            }

            @Override
            public void setEIMConfig(EIMConfig config) throws RemoteException {
                Parcel data = start();
                write(data, config);
                call(TRANSACTION_setEIMConfig, data);
            }

            @Override
            public void registerLoginLinsener(ILoginListener listener) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(TRANSACTION_registerLoginLinsener, data);
            }
        }
    }
}
