/*
 * Reports a send's outcome back to the caller across a binder, either as failed with a code and
 * message or as success with a result string. The receiving side extends Stub, and the reporting
 * side wraps the binder through asInterface. Each Proxy call writes the token and its arguments
 * and goes through transact. That static helper is package-visible, and the IChatService and
 * ILoginListener proxies use it for every call that returns nothing.
 */
package com.ralratra.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The outcome of a send, handed from EIMService back to the caller: the binder interface an AIDL
 * file would generate, written by hand.
 */
public interface ISendListener extends IInterface {
    void failed(int code, String message) throws RemoteException;

    void success(String result) throws RemoteException;

    abstract class Stub extends Binder implements ISendListener {
        private static final String DESCRIPTOR = "com.ralratra.chat.ISendListener";
        static final int TRANSACTION_failed = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_success = FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISendListener asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Null stays null, a same-process Stub is returned as it is, and any other binder is
            // wrapped in a Proxy.
            return local instanceof ISendListener ? (ISendListener) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_failed:
                    // Reads the code and then the message, the order in which Proxy.failed writes
                    // them.
                    failed(data.readInt(), data.readString());
                    break;
                case TRANSACTION_success:
                    success(data.readString());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ISendListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void failed(int code, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(code);
                data.writeString(message);
                transact(remote, TRANSACTION_failed, data);
            }

            @Override
            public void success(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(result);
                transact(remote, TRANSACTION_success, data);
            }
        }

        /** Sends data, recycles it, and throws what the other side threw. */
        static void transact(IBinder remote, int code, Parcel data) throws RemoteException {
            // Flags 0 makes the call blocking, so the caller waits until the other side's
            // onTransact returns, and readException then rethrows what that side reported. Both
            // parcels are recycled in finally even when the call throws, so callers hand data over
            // and must not use it afterwards.
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
