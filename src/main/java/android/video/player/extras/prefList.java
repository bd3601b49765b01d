/*
 * List preference whose summary shows the label of the selected entry, and which notifies a change
 * when it is removed from its hierarchy.
 */
package android.video.player.extras;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

@SuppressWarnings("NullableProblems")
public class prefList extends ListPreference {

    public prefList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        notifyChanged();
    }

    @Override
    public final CharSequence getSummary() {
        // getEntry is null when the stored value matches no entry.
        return getEntry();
    }

}
