/*
 * Wraps another ServiceConnection so that MusicUtils' shared state follows the binding. On connect
 * it stores the playback service, clears the album bitmap cache when the reported state differs
 * from lastSongId, and only then forwards the call. On disconnect it forwards first and then
 * clears the stored service.
 */
package app.media.actions;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.media2.PlaybackServiceStub;

public final class ServiceConnectionWrapper implements ServiceConnection {
	public final ServiceConnection delegate;

	public ServiceConnectionWrapper(ServiceConnection delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder obj) {
		MusicUtils.playbackService = PlaybackServiceStub.asInterface(obj);

		try {
			int trackId = MusicUtils.playbackService.getPlaybackState();

			if( trackId != MusicUtils.lastSongId){

				// Locks the shared cache so the clear can't interleave with other code that
				// synchronizes on it.
				synchronized ( MusicUtils.albumBitmapCache ) {
					MusicUtils.albumBitmapCache.clear();
				}

				MusicUtils.lastSongId = trackId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (delegate != null) {
			delegate.onServiceConnected(className, obj);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		if (delegate != null) {
			delegate.onServiceDisconnected(className);
		}
		// Cleared after the delegate returns, so the delegate's disconnect handler can still reach
		// the service.
		MusicUtils.playbackService = null;
	}
}
