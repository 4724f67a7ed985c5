package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

/**
 * Binder interface that delivers key events across processes. Both sides must use the same
 * descriptor string and transaction code 1.
 */
public interface KeyEventListener extends IInterface {
    void onKeyEvent(KeyEvent keyEvent) throws RemoteException;

    public static abstract class KeyEventListenerStub extends Binder
            implements KeyEventListener {

        /**
         * Registering the descriptor lets queryLocalInterface in asInterface return this object
         * when the caller is in the same process.
         */
        public KeyEventListenerStub() {
            this.attachInterface(this,
                    "com.hpplay.sdk.source.AISinkKeyEventListener");
        }

        /**
         * Returns null for a null binder. Returns the local object when the binder lives in this
         * process, and otherwise a proxy that marshals each call.
         */
        public static KeyEventListener asInterface(IBinder paramIBinder) {
            if (paramIBinder == null) {
                return null;
            }
            IInterface localIInterface = paramIBinder
                    .queryLocalInterface("com.hpplay.sdk.source.AISinkKeyEventListener");
            if ((localIInterface != null)
                    && ((localIInterface instanceof KeyEventListener))) {
                return (KeyEventListener) localIInterface;
            }
            return new KeyEventListenerProxy(paramIBinder);
        }

        public boolean onTransact(int paramInt1, Parcel paramParcel1,
                                  Parcel paramParcel2, int paramInt2) throws RemoteException {
            switch (paramInt1) {
                case INTERFACE_TRANSACTION:
                    paramParcel2
                            .writeString("com.hpplay.sdk.source.AISinkKeyEventListener");
                    return true;
                // Request layout for code 1 is the interface token, then an int flag, then the
                // parceled KeyEvent only if the flag is non-zero. A flag of 0 delivers null.
                case 1: // onKeyEvent
                    paramParcel1
                            .enforceInterface("com.hpplay.sdk.source.AISinkKeyEventListener");
                    KeyEvent localKeyEvent;
                    if (paramParcel1.readInt() != 0)
                        localKeyEvent = KeyEvent.CREATOR
                                .createFromParcel(paramParcel1);
                    else
                        localKeyEvent = null;
                    this.onKeyEvent(localKeyEvent);
                    // Writes the no-exception header that readException on the proxy side reads
                    // back.
                    paramParcel2.writeNoException();
                    return true;
            }
            return super.onTransact(paramInt1, paramParcel1, paramParcel2,
                    paramInt2);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side, used only when the binder belongs to another process.
         */
        private static class KeyEventListenerProxy
                implements KeyEventListener {
            private IBinder remote;

            KeyEventListenerProxy(IBinder impl) {
                this.remote = impl;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onKeyEvent(KeyEvent paramKeyEvent)
                    throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1
                            .writeInterfaceToken("com.hpplay.sdk.source.AISinkKeyEventListener");
                    if (paramKeyEvent != null) {
                        localParcel1.writeInt(1);
                        paramKeyEvent.writeToParcel(localParcel1, 0);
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
