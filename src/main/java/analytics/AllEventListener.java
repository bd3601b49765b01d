/*
 * Relays measurement events to the owner's messenger as message type 3, packing the event name,
 * timestamp and original params into a new Bundle.
 */
package analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class AllEventListener implements AppMeasurementSdk.OnEventListener {
    public final AllEventRegistrar owner;

    public AllEventListener(AllEventRegistrar allEventRegistrar) {
        this.owner = allEventRegistrar;
    }

    @Override
    public final void a(long j, String str, String str2, Bundle bundle) {
        // An event passes only when its first string is non-null and its name, the second string,
        // is not in EventNames.reserved.
        if (str != null && !EventNames.reserved.contains(str2)) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("name", str2);
            bundle2.putLong("timestampInMillis", j);
            bundle2.putBundle("params", bundle);
            this.owner.messenger.onAnalyticsEvent(3, bundle2);
        }
    }
}
