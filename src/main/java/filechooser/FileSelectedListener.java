package filechooser;

import android.net.Uri;

/**
 * Told which subtitle file the user picked in SubtitleChooserDialog.
 */
public interface FileSelectedListener {
    void onSubtitleSelected(Uri uri);
}
