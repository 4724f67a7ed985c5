package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;

/**
 * Binder interface that delivers touch events across processes. Both sides must use the same
 * descriptor string and transaction code 1.
 */
public interface TouchEventListener extends IInterface {
    void onTouchEvent(MotionEvent motionEvent) throws RemoteException;

    public static abstract class TouchEventListenerStub extends Binder
            implements TouchEventListener {

        /**
         * Registering the descriptor lets queryLocalInterface in asInterface return this object
         * when the caller is in the same process.
         */
        public TouchEventListenerStub() {
            this.attachInterface(this,
                    "com.hpplay.sdk.source.AISinkTouchEventListener");
        }

        /**
         * Returns null for a null binder. Returns the local object when the binder lives in this
         * process, and otherwise a proxy that marshals each call.
         */
        public static TouchEventListener asInterface(IBinder paramIBinder) {
            if (paramIBinder == null) {
                return null;
            }
            IInterface localIInterface = paramIBinder
                    .queryLocalInterface("com.hpplay.sdk.source.AISinkTouchEventListener");
            if ((localIInterface != null)
                    && ((localIInterface instanceof TouchEventListener))) {
                return (TouchEventListener) localIInterface;
            }
            return new TouchEventListenerProxy(paramIBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int paramInt1, Parcel paramParcel1,
                                  Parcel paramParcel2, int paramInt2) throws RemoteException {
            switch (paramInt1) {
                case INTERFACE_TRANSACTION:
                    paramParcel2
                            .writeString("com.hpplay.sdk.source.AISinkTouchEventListener");
                    return true;
                // Request layout for code 1 is the interface token, then an int flag, then the
                // parceled MotionEvent only if the flag is non-zero. A flag of 0 delivers null.
                case 1: // onTouchEvent
                    paramParcel1
                            .enforceInterface("com.hpplay.sdk.source.AISinkTouchEventListener");
                    MotionEvent localMotionEvent;
                    if (paramParcel1.readInt() != 0)
                        localMotionEvent = MotionEvent.CREATOR
                                .createFromParcel(paramParcel1);
                    else
                        localMotionEvent = null;
                    this.onTouchEvent(localMotionEvent);
                    // Writes the no-exception header that readException on the proxy side reads
                    // back.
                    paramParcel2.writeNoException();
                    return true;
            }
            return super.onTransact(paramInt1, paramParcel1, paramParcel2,
                    paramInt2);
        }

        /**
         * Client side, used only when the binder belongs to another process.
         */
        private static class TouchEventListenerProxy
                implements TouchEventListener {
            private IBinder remote;

            TouchEventListenerProxy(IBinder impl) {
                this.remote = impl;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onTouchEvent(MotionEvent paramMotionEvent)
                    throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1
                            .writeInterfaceToken("com.hpplay.sdk.source.AISinkTouchEventListener");
                    if (paramMotionEvent != null) {
                        localParcel1.writeInt(1);
                        paramMotionEvent.writeToParcel(localParcel1, 0);
                    } else {
                        localParcel1.writeInt(0);
                    }
                    // Flags 0 make this a two-way call that blocks until onTransact on the other
                    // side returns.
                    this.remote.transact(1,
                            localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
        }
    }
}
