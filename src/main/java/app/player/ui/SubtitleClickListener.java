package app.player.ui;

import android.view.View;

/**
 * Click listener for SubtitleDialog.
 *  0: clear search text
 *  1: run the search
 *  other: remove the dialog
 */
public final class SubtitleClickListener implements View.OnClickListener {

    public final int variant;
    public final SubtitleDialog owner;

    public SubtitleClickListener(SubtitleDialog owner, int variant) {
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Any variant besides 0 and 1 removes the dialog, which needs getActivity() to be
        // non-null.
        int variant = this.variant;

        if (variant == 0) {  // Clear search text
            this.owner.queryInput.setText("");
            // Resetting the flag makes the next search match by video file instead of by typed
            // text.
            this.owner.useQueryText = Boolean.FALSE;
            return;
        }
        if (variant == 1) {   // Search
            SubtitleDialog.performSearch(this.owner);
            return;
        }
        // Close / Back
        this.owner.getActivity().getSupportFragmentManager().beginTransaction().remove(this.owner).commit();
    }
}
