/*
 * Defines a one-method Binder interface that carries a KeyEvent between processes. The stub
 * registers itself under the descriptor string, so asInterface can return the local object when
 * caller and callee share a process. Otherwise asInterface wraps the IBinder in a proxy. The proxy
 * writes the interface token, a 1 or 0 presence flag and then the event into a Parcel, and
 * transacts with FIRST_CALL_TRANSACTION. The stub's onTransact checks the token, reads the flag
 * and the event in the same order, and calls onKeyEvent, so both sides must agree on the
 * descriptor and the field order.
 */
package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

public interface KeyEventListener extends IInterface {
    void onKeyEvent(KeyEvent keyEvent) throws RemoteException;

    public static abstract class KeyEventListenerStub extends Binder
            implements KeyEventListener {

        /**
         * attachInterface records this object with the descriptor; queryLocalInterface in
         * asInterface matches against that pair for binders living in this process.
         */
        public KeyEventListenerStub() {
            this.attachInterface(this,
                    "com.hpplay.sdk.source.AISinkKeyEventListener");
        }

        /**
         * Returns null for a null binder, and the object itself when queryLocalInterface yields a
         * KeyEventListener. In every other case it returns a proxy that marshals calls over the
         * binder.
         */
        public static KeyEventListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder
                    .queryLocalInterface("com.hpplay.sdk.source.AISinkKeyEventListener");
            if ((localInterface != null)
                    && ((localInterface instanceof KeyEventListener))) {
                return (KeyEventListener) localInterface;
            }
            return new KeyEventListenerProxy(binder);
        }

        /**
         * INTERFACE_TRANSACTION answers with the descriptor, FIRST_CALL_TRANSACTION unpacks and
         * delivers a key event, and any other code falls through to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data,
                                  Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply
                            .writeString("com.hpplay.sdk.source.AISinkKeyEventListener");
                    return true;
                case FIRST_CALL_TRANSACTION: // onKeyEvent
                    // Consumes the token written by the proxy's writeInterfaceToken and throws
                    // SecurityException if it does not match.
                    data
                            .enforceInterface("com.hpplay.sdk.source.AISinkKeyEventListener");
                    KeyEvent keyEvent;
                    // A nonzero flag means a parcelled event follows; 0 means the caller passed
                    // null, so onKeyEvent receives null.
                    if (data.readInt() != 0)
                        keyEvent = KeyEvent.CREATOR
                                .createFromParcel(data);
                    else
                        keyEvent = null;
                    this.onKeyEvent(keyEvent);
                    // Writes the empty exception header that the proxy's readException expects.
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply,
                    flags);
        }

        public IBinder asBinder() {
            return this;
        }

        private static class KeyEventListenerProxy
                implements KeyEventListener {
            private IBinder remote;

            KeyEventListenerProxy(IBinder impl) {
                this.remote = impl;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Flags 0 makes this a blocking two-way call: it returns only after the remote
             * onTransact has finished and replied.
             */
            public void onKeyEvent(KeyEvent keyEvent)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.hpplay.sdk.source.AISinkKeyEventListener");
                    // Mirrors the stub's read order: flag 1 followed by the event, or flag 0 alone
                    // for null.
                    if (keyEvent != null) {
                        data.writeInt(1);
                        keyEvent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION,
                            data, reply, 0);
                    // Rethrows any exception the remote side recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
