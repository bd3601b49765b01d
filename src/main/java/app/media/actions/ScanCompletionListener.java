package app.media.actions;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Clears the shared MusicUtils.scanDisabled flag when any scan finishes, whatever path or uri it
 * reports.
 */
public final class ScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
	@Override
	public final void onScanCompleted(String path, Uri uri) {
		MusicUtils.scanDisabled = false;
	}
}
