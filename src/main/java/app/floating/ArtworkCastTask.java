/*
 * Prepares cast metadata for the current track in the background, then hands it to the cast
 * receiver. doInBackground loads the album bitmap, writes it as a PNG into the musicplayer folder
 * on external storage and, when the guard passes, builds an HTTP image URL on the service's local
 * IP address. onPostExecute then builds a music MediaInfo for contentUrl with the title, the
 * artist and that image. Both phases return early when the task is cancelled or the service has no
 * cast session or remote media client. CastConnectCallback receives the load result and reaches
 * the service through this task.
 */
package app.floating;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.video.player.audio.service.MediaPlaybackService;

import app.cast.CastMediaHelper;
import app.media.actions.MusicUtils;
import app.async.SimpleAsyncTask;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.commons.io.FileUtils;

import uplayer.video.player.R;

/**
 * 
 *         Cast Media Task
 */
public final class ArtworkCastTask extends SimpleAsyncTask {

	public final MediaPlaybackService service;
	public final String contentUrl;
	public final String title;
	/**
	 * Set only by doInBackground and read in onPostExecute; it stays null when no artwork was
	 * published, so no image is attached.
	 */
	public String imageUrl;

	public ArtworkCastTask(MediaPlaybackService context, String url, String title) {
		this.service = context;
		this.contentUrl = url;
		this.title = title;
	}



	@Override
	public Object doInBackground(Object[] mIndex) {
		if (cancelled) {
			return null;
		} else if (service.castSession == null || service.remoteMediaClient == null) {
			return null;
		}

		// A 0-999 suffix varies the name between runs; for example, title "Song" with draw 427
		// gives "Song427.png". The same name is used for both the file and the URL.
		String fileName = this.title
				+ new Random().nextInt(1000);
		Bitmap cover = null;
		if (service.castHelper != null)  {
			cover = MusicUtils.loadAlbumBitmap(service, service.getCurrentTrackId(), service.getAlbumId(), true);
		}
		File file = null;

		if (null != cover) {

			File folderPath = new File(
					Environment.getExternalStorageDirectory() + "/musicplayer" + "/");
			if (!folderPath.exists()) {
				folderPath.mkdirs();
			}
			// Clean up parent directory
			try {
				// Emptying the folder before writing leaves only the new artwork in it, so earlier
				// PNGs do not pile up.
				FileUtils.cleanDirectory(folderPath);
			} catch (Exception e) {
				e.printStackTrace();
			}

			file = new File(
					Environment.getExternalStorageDirectory() + "/musicplayer" + "/"
							+ fileName + ".png");

			try {
				final OutputStream fos = new FileOutputStream(file);

				// PNG is lossless, so Android ignores the quality value 85 here.
				cover.compress(Bitmap.CompressFormat.PNG, 85, fos);

				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}


			// file is still null when no cover was loaded, and imageUrl is set only when this
			// check passes.
			if(service.castHelper != null && CastMediaHelper.cleanParentDirectory(file)) {
				// The artwork is served from the device so the receiver can fetch it
				final String url = service.localIpAddress;
				imageUrl = "http://" + url + ":8090" + "/" + fileName + ".png";
			
		}
		return null;
	}

	@Override
	public void onPostExecute(Object result) {
		// Only send update if task wasn't already cancelled
		if (cancelled) {
			return;
		} else if (service.castSession == null || service.remoteMediaClient == null) {
			return;
		}

		final MediaMetadata meta = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
		MediaMetadata.n(1, "com.google.android.gms.cast.metadata.TITLE");
		meta.n.putString("com.google.android.gms.cast.metadata.TITLE", title);

		MediaMetadata.n(1, "com.google.android.gms.cast.metadata.ARTIST");
		meta.n.putString("com.google.android.gms.cast.metadata.ARTIST", service.getArtistName());

		// Attach the album art if it was published
		if (null != imageUrl) {

			WebImage image = new WebImage(Uri.parse(imageUrl), 0, 0);
			meta.m.add(image);

		}

		// Create MediaInfo
		final MediaInfo.Builder builder = new MediaInfo.Builder(contentUrl);
		builder.c = service.getString(R.string.content_type_music);
		builder.b = MediaInfo.STREAM_TYPE_BUFFERED;
		builder.d = meta;
		final MediaInfo mediaInfo = builder.build();

		try {
			// Cleared first; it becomes true again only on the resume path below or in
			// CastConnectCallback.
			service.castLoaded = false;
			// Continue with the media already loaded on the receiver
			if (service.resumeRemoteMedia
					&& service.remoteMediaClient.o()) {
				service.syncRemoteSeek = false;
				service.seek(service.remoteMediaClient.d());
				service.syncRemoteSeek = true;
				if (!service.playing) {
					// The pending flag is set before the delayed runnable is posted and before
					// local playback starts.
					service.castResumePending = true;
					service.handler.postDelayed(new ResumeRunnable(service, 1), 500);
					service.play();
				}
				service.castLoaded = true;

			} else {
				service.notifyChange("com.android.music.castupdatenotconnected");
				service.remoteMediaClient.q(mediaInfo).setResultCallback(new CastConnectCallback(this));
			}
			// Not reached if an exception is thrown above, so resumeRemoteMedia then keeps its old
			// value.
			service.resumeRemoteMedia = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
