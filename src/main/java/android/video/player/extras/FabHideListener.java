/*
 * Listens for a floating action button's hide event and leaves the button invisible once it is
 * hidden.
 */
package android.video.player.extras;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabHideListener extends FloatingActionButton.OnVisibilityChangedListener {

    @Override
    public final void onHidden(FloatingActionButton fab) {
        super.onShown(fab);
        // INVISIBLE, unlike GONE, keeps the button's space in the layout.
        fab.setVisibility(View.INVISIBLE);
    }
}
