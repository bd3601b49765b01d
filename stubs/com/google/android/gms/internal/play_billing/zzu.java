// Stand-in for Play Billing's internal immutable list helper (used by app.floating.AudioPlayer).
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class zzu {
    public static List o(List list) {
        return Collections.unmodifiableList(new ArrayList(list));
    }

    public static List p() {
        return Collections.emptyList();
    }
}
