/*
 * Stores the messenger, then hands a new AllEventListener bound to this object to
 * appMeasurementSdk.a.a, so events that listener relays reach this messenger.
 */
package analytics;

import android.video.player.extras.ServiceCallbacks;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class AllEventRegistrar {
    public final ServiceCallbacks messenger;

    public AllEventRegistrar(AppMeasurementSdk appMeasurementSdk, ServiceCallbacks messenger) {
        this.messenger = messenger;
        appMeasurementSdk.a.a(new AllEventListener(this));
    }
}
