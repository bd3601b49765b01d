/*
 * Receives the ads SDK's initialization-complete callback and ignores the status, so
 * initialization has no follow-up work.
 */
package android.video.player.extras;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitListener implements OnInitializationCompleteListener {

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
    }
}
