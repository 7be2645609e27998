/*
 * Carries login outcomes back across a binder. The side that receives the callbacks extends Stub,
 * and the side reporting them gets a Proxy through asInterface. Each Proxy method writes the
 * interface token and its arguments and makes a blocking call; onTransact checks the token, reads
 * the arguments in the same order and runs the callback. onFailure is the only call that returns a
 * value: a boolean passed back in the reply after the exception status.
 */
package com.ralratra.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The IM login's outcome, handed from EIMService to EIMManager: the binder interface an AIDL file
 * would generate, written by hand.
 */
public interface ILoginListener extends IInterface {
    boolean onFailure(int code, String msg) throws RemoteException;

    void onGetTokenSuccess(int code, String msg) throws RemoteException;

    void onKickListener() throws RemoteException;

    void onLoginSuccess() throws RemoteException;

    abstract class Stub extends Binder implements ILoginListener {
        private static final String DESCRIPTOR = "com.ralratra.chat.ILoginListener";
        /**
         * Codes are positional and must match between Proxy and onTransact.
         */
        static final int TRANSACTION_onFailure = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onGetTokenSuccess = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onKickListener = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onLoginSuccess = FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILoginListener asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Null stays null, a same-process Stub is returned as it is, and any other binder is
            // wrapped in a Proxy.
            return local instanceof ILoginListener ? (ILoginListener) local : new Proxy(binder);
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
                case TRANSACTION_onFailure:
                    // The result must be written after writeNoException, because the Proxy reads
                    // the exception status first and the int second. This case returns directly so
                    // that the writeNoException below the switch is not written a second time.
                    boolean handled = onFailure(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(handled ? 1 : 0);
                    return true;
                case TRANSACTION_onGetTokenSuccess:
                    onGetTokenSuccess(data.readInt(), data.readString());
                    break;
                case TRANSACTION_onKickListener:
                    onKickListener();
                    break;
                case TRANSACTION_onLoginSuccess:
                    onLoginSuccess();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ILoginListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean onFailure(int code, String msg) throws RemoteException {
                // This call cannot use ISendListener.Stub.transact, because that helper recycles
                // the reply before its contents can be read, so it manages both parcels itself.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(msg);
                    remote.transact(TRANSACTION_onFailure, data, reply, 0);
                    // Rethrows an exception the receiver reported; otherwise the next int is the
                    // handled flag, where any nonzero value means true.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels go back to the pool on success and on failure alike.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onGetTokenSuccess(int code, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(code);
                data.writeString(msg);
                // The helper sends the call, checks for a reported exception and recycles data.
                ISendListener.Stub.transact(remote, TRANSACTION_onGetTokenSuccess, data);
            }

            @Override
            public void onKickListener() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                ISendListener.Stub.transact(remote, TRANSACTION_onKickListener, data);
            }

            @Override
            public void onLoginSuccess() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                ISendListener.Stub.transact(remote, TRANSACTION_onLoginSuccess, data);
            }
        }
    }
}
