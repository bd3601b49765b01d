/*
 * Handles the result of the media load started by ArtworkCastTask. It marks the cast media as
 * loaded; on success it rewinds to the start and starts local playback if stopped, and on failure
 * it clears castLoaded again.
 */
package app.floating;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;

import java.util.Objects;

/**
 * 
 *         Cast Callback for Connection
 */
public final class CastConnectCallback implements ResultCallback<RemoteMediaClient.MediaChannelResult> {

	public final ArtworkCastTask task;

	public CastConnectCallback(ArtworkCastTask albumArtTask) {
		this.task = albumArtTask;
	}

	@Override
	public void onResult(final RemoteMediaClient.MediaChannelResult result) {
		task.service.notifyChange("com.android.music.castupdateconnected");
		task.service.castLoaded = true;
		if (result.getStatus().isSuccess()) {

			task.service.seek(0L);
			if (!task.service.playing) {
				task.service.play();

			}

		} else {
			task.service.castLoaded = false;

			Objects.toString(result.getStatus());
		}
	}
}
