/*
 * Forwards events whose name is in the owner's allowed set to the owner's messenger as message
 * type 2, sending only the event name in a Bundle.
 */
package analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.zzgo;
import com.google.android.gms.measurement.internal.zzid;

import java.util.HashSet;

public final class EventNameListener implements AppMeasurementSdk.OnEventListener {
    public final EventNameFilter owner;

    public EventNameListener(EventNameFilter eventNameFilter) {
        this.owner = eventNameFilter;
    }

    @Override
    public final void a(long j, String str, String str2, Bundle bundle) {
        // While the owner's set is empty, as it is after EventNameFilter's constructor, no event
        // passes this check.
        if (this.owner.allowedEvents.contains(str2)) {
            Bundle bundle2 = new Bundle();
            HashSet hashSet = EventNames.reserved;
            String mapped = zzid.a(str2, zzgo.c, zzgo.a);
            // When zzid.a returns null, the original event name is sent unchanged.
            if (mapped != null) {
                str2 = mapped;
            }
            bundle2.putString("events", str2);
            this.owner.messenger.onAnalyticsEvent(2, bundle2);
        }
    }
}
