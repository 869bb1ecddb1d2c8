/*
 * Declares an empty Binder interface with the standard Stub and Proxy pair, so that a bound
 * service's IBinder can be turned into an IBackService.
 */
package com.lorrivex.smartshow;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of push.BackService, written by hand in the shape the aidl tool gives. The
 * screens only hold it to know the service is bound; it carries no calls.
 */
public interface IBackService extends IInterface {

    public static abstract class Stub extends Binder implements IBackService {
        private static final String DESCRIPTOR = "com.lorrivex.smartshow.IBackService";

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object when the
            // binder lives in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The service object itself in the same process, a proxy to it in another. */
        public static IBackService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IBackService) {
                return (IBackService) iin;
            }
            // A binder without a local IBackService gets a Proxy, which only keeps the IBinder;
            // the interface has no methods, so there is nothing to send.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IBackService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
