/*
 * Holds a messenger and a set of allowed event names, which starts empty, and hands an
 * EventNameListener bound to this object to appMeasurementSdk.a.a.
 */
package analytics;

import android.video.player.extras.ServiceCallbacks;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import java.util.HashSet;

public final class EventNameFilter {
    public final ServiceCallbacks messenger;
    public final HashSet allowedEvents;

    public EventNameFilter(AppMeasurementSdk appMeasurementSdk, ServiceCallbacks messenger) {
        this.messenger = messenger;
        appMeasurementSdk.a.a(new EventNameListener(this));
        this.allowedEvents = new HashSet();
    }
}
