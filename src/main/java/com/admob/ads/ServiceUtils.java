package com.admob.ads;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Starts CmdService and binds an activity to it; the returned token undoes the binding.
 */
public final class ServiceUtils {

    public static ServiceToken bindToService(Activity activity, ServiceConnection connection) {
        ContextWrapper context = new ContextWrapper(activity.getParent() != null ? activity.getParent() : activity);
        // started as well as bound, so a running command outlives the screen that began it
        context.startService(new Intent(context, CmdService.class));
        return context.bindService(new Intent(context, CmdService.class), connection, 0) ? new ServiceToken(context, connection) : null;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token != null) {
            token.context.unbindService(token.connection);
        }
    }

    public static final class ServiceToken {
        public final ContextWrapper context;
        public final ServiceConnection connection;

        public ServiceToken(ContextWrapper context, ServiceConnection connection) {
            this.context = context;
            this.connection = connection;
        }
    }
}
