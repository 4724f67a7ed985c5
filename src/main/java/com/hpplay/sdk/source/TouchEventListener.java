/*
 * Defines a one-method Binder interface that carries a MotionEvent between processes, under its
 * own descriptor string. asInterface hands back the stub itself for a binder in the same process
 * and otherwise wraps the binder in a proxy. The proxy parcels the interface token, a 1 or 0 null
 * flag and the event, then makes a blocking FIRST_CALL_TRANSACTION. The stub's onTransact verifies
 * the token, rebuilds the event through MotionEvent.CREATOR and calls onTouchEvent. Proxy and stub
 * must write and read these fields in the same order.
 */
package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;

public interface TouchEventListener extends IInterface {
    void onTouchEvent(MotionEvent motionEvent) throws RemoteException;

    public static abstract class TouchEventListenerStub extends Binder
            implements TouchEventListener {

        /**
         * Binds this object to the descriptor, which is what queryLocalInterface looks up in
         * asInterface.
         */
        public TouchEventListenerStub() {
            this.attachInterface(this,
                    "com.hpplay.sdk.source.AISinkTouchEventListener");
        }

        /**
         * Returns null for a null binder, and the local TouchEventListener when the binder belongs
         * to this process. Otherwise it returns a proxy that forwards each call through transact.
         */
        public static TouchEventListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder
                    .queryLocalInterface("com.hpplay.sdk.source.AISinkTouchEventListener");
            if ((localInterface != null)
                    && ((localInterface instanceof TouchEventListener))) {
                return (TouchEventListener) localInterface;
            }
            return new TouchEventListenerProxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Only INTERFACE_TRANSACTION and FIRST_CALL_TRANSACTION are handled here; every other code
         * goes to Binder's own onTransact.
         */
        public boolean onTransact(int code, Parcel data,
                                  Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply
                            .writeString("com.hpplay.sdk.source.AISinkTouchEventListener");
                    return true;
                case FIRST_CALL_TRANSACTION: // onTouchEvent
                    // Throws SecurityException when the incoming token differs from this
                    // descriptor.
                    data
                            .enforceInterface("com.hpplay.sdk.source.AISinkTouchEventListener");
                    MotionEvent motionEvent;
                    // Flag 0 stands for a null event, so onTouchEvent can receive null.
                    if (data.readInt() != 0)
                        motionEvent = MotionEvent.CREATOR
                                .createFromParcel(data);
                    else
                        motionEvent = null;
                    this.onTouchEvent(motionEvent);
                    // Writes the no-exception header that the proxy's readException reads back.
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply,
                    flags);
        }

        private static class TouchEventListenerProxy
                implements TouchEventListener {
            private IBinder remote;

            TouchEventListenerProxy(IBinder impl) {
                this.remote = impl;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Sends the event to the remote stub and blocks until it replies, because the transact
             * flags are 0.
             */
            public void onTouchEvent(MotionEvent motionEvent)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.hpplay.sdk.source.AISinkTouchEventListener");
                    // Write order (token, flag, event) must match the stub's read order in
                    // onTransact.
                    if (motionEvent != null) {
                        data.writeInt(1);
                        motionEvent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION,
                            data, reply, 0);
                    // Rethrows an exception reported by the remote side.
                    reply.readException();
                } finally {
                    // Recycles both parcels in finally, so they are released on every path.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
