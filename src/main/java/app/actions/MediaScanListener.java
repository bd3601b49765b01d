/*
 * Receives media scanner callbacks without acting on them; the completed scan's path and URI are
 * discarded.
 */
package app.actions;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.Objects;

public final class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {

    @Override
    public final void onMediaScannerConnected() {

    }

    @Override
    public final void onScanCompleted(String str, Uri uri) {
        Objects.toString(uri);
    }
}
