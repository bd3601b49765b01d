/*
 * Runs one of three background jobs, chosen by mode, against a target whose type the mode fixes:
 * mode 0 adds a fayalaccessaudio activity's items to the playback queue and then deletes their
 * files and MediaStore rows, mode 1 adds tracks to a playlist through a MultiActionClickListener,
 * and mode 2 or any other mode makes timeline frames. doInBackground does the work, and
 * onPostExecute casts the result by the same mode, so the constructor's mode and target must
 * agree. The count field carries state between the steps: the frame index, the 1-based playlist
 * position, or the number of files deleted. In mode 2 the task chains itself, because each frame
 * it delivers asks the view to load the next one.
 */
package app.task;

import static app.media.actions.MediaUtils.isLocalPath;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.video.player.activity.fayalaccessaudio;
import android.video.player.video.xtrct.tel.VideoTimelineViewZoom;
import android.video.player.video.xtrct.tel.vidTimeLine;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import app.async.SimpleAsyncTask;
import app.dialog.listeners.MultiActionClickListener;
import app.media.actions.MusicUtils;
import app.media2.MediaPlaybackControl;
import app.playlist2.model.MediaItem;
import app.playlist.PlaylistPickerTask;
import app.playlist.PlaylistUtils;
import org.greenrobot.eventbus.EventBus;
import uplayer.video.player.R;

public final class BackgroundTask extends SimpleAsyncTask {

	public int mode;
	public final Object target;
	public int count;
	
	/**
	 * The target is kept as a plain Object and cast by mode later, so a callback passed with mode
	 * 2 must be a VideoTimelineViewZoom, and with any mode other than 0, 1 or 2 a vidTimeLine.
	 */
	public BackgroundTask(KeyEvent.Callback callback, int mode) {
		this.mode = mode;
		target = callback;
		count = 0;
	}

	/**
	 * Selects mode 0, the queue-and-delete job, on the given activity.
	 */
	public BackgroundTask(fayalaccessaudio activity) {
		this(activity, 0);
	}

	/**
	 * The position is 1-based because doInBackground reads the extra list at count - 1, so
	 * position 1 selects element 0.
	 */
	public BackgroundTask(MultiActionClickListener task, int position) {
		mode = 1;
		target = task;
		count = position;
	}

	/**
	 * times[0] is the frame index and must be present. Mode 2 example: frameInterval 2, index 3
	 * and offsetMs 5 give 2*3*1000 + 5*1000 = 11000.
	 */
	public final Bitmap generateFrame(Integer... times) {
		Bitmap bitmap = null;
		switch (mode){
			case 2:
				// The index is kept in count so that addFrame can request frame count + 1.
				count = times[0];
				if (!cancelled) {
					try {
						// The 1000L factor makes the whole sum long arithmetic, so large interval
						// times index products do not overflow int.
						long time = ((VideoTimelineViewZoom) target).frameInterval
								* count * 1000L
								+ ((VideoTimelineViewZoom) target).offsetMs * 1000L;
						Bitmap raw = ((VideoTimelineViewZoom) target).metadata
								.getScaledPicAtTime(time, 2,
								((VideoTimelineViewZoom) target).frameWidth, ((VideoTimelineViewZoom) target).frameHeight);
						// A frame that finishes after cancellation is dropped, so the method
						// returns null.
						if(!cancelled)
							bitmap = raw;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				count = times[0];
				if (!cancelled) {
					try {
						// No frame can be produced for this timeline; the failure is only logged
						throw null;
					} catch (Exception e) {
					  e.printStackTrace();
					}
				}
		}
		return bitmap;
	}

	public final void addFrame(Bitmap bitmap) {
		switch (mode){
			case 2:
				if (!cancelled) {
					((VideoTimelineViewZoom) target).frames.add(bitmap);
					((VideoTimelineViewZoom) target).invalidate();
					// Chains loading: with frameCount 10, delivering frame 3 asks for frame 4, and
					// delivering frame 10 stops the chain.
					if (count < ((VideoTimelineViewZoom) target).frameCount)
						((VideoTimelineViewZoom) target).loadFrame(count + 1);
				}
				break;
			default:
				// Unlike mode 2, this branch only appends and redraws and never requests another
				// frame.
				if (!cancelled) {
					((vidTimeLine) target)._thumbnailBitmaps.add(bitmap);
					((vidTimeLine) target).invalidate();
				}
		}
	}

	/**
	 * Nothing runs here; the work loops check the cancelled flag themselves.
	 */
	@Override
	public final void onCancelled() {
		
	}

	@Override
	public final Object doInBackground(Object[] p1) {
		switch(mode){
			case 1:
				// Looks up the MediaItem at count - 1 in the listener's extra list and adds the
				// picker's ids to it; onPostExecute unboxes the returned value as an int.
				return PlaylistUtils.addTracksToPlaylist(((PlaylistPickerTask) ((MultiActionClickListener)
						target).target).context, ((MediaItem) ((ArrayList) ((MultiActionClickListener)
						target).extra).get(count - 1)).id, ((PlaylistPickerTask) ((MultiActionClickListener)
						target).target).ids);
			case 2:
				return generateFrame((Integer[]) p1);
			case 0:
				try {
					MediaPlaybackControl playback = MusicUtils.playbackService;
					if (playback != null) {
						// A queueing failure is swallowed so that deletion below still runs.
						try {
							playback.addToQueue(((fayalaccessaudio)
									target).itemIds);
						} catch (Exception e) {
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// count grows for every local file or document that delete() removes.
				for (String secondary: ((fayalaccessaudio)
						target).itemNames) {
					// Returning here also skips the MediaStore delete below; the result is true
					// only if some file was already removed.
					if (cancelled)
						return count > 0;
					// Local paths are deleted directly with File; a delete that fails only leaves
					// count unchanged, and the loop goes on.
					if (isLocalPath(secondary)) {
						try {
							if (new File(secondary).delete())
								++count;
						} catch (Exception e) {
							e.printStackTrace();
						}
						continue;
					}
					// Returning stops at the first path that cannot be reached, so later items are
					// not tried. For example, two local files deleted and then one blocked path
					// gives true.
					if (!((fayalaccessaudio) target).storage.hasWriteAccess()
							|| ((fayalaccessaudio) target).storage.getDocumentFile(new File(secondary)) == null) {
						// Cannot delete this file here: remember it and show a dialog
						((fayalaccessaudio)
								target).currentPath = secondary;
						((fayalaccessaudio)
								target).runOnUiThread(new DialogRunnable((fayalaccessaudio)
								target, 1));
						return count > 0;
					}
					try {
						if (((fayalaccessaudio)
								target).storage.getDocumentFile(new File(secondary)).delete())
							++count;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Builds a selection such as "_id IN (5,9)" from itemIds 5 and 9; it covers every
				// id in itemIds, not only those whose files were deleted.
				if (count > 0) {
					try {
						StringBuilder where = new StringBuilder();
						where.append(BaseColumns._ID + " IN (");
						for (int i = 0; i < ((fayalaccessaudio)
								target).itemIds.length; i++) {
							where.append(((fayalaccessaudio)
									target).itemIds[i]);
							if (i < ((fayalaccessaudio)
									target).itemIds.length - 1) {
								where.append(",");
							}
						}
						where.append(")");
						((fayalaccessaudio)
								target).getContentResolver()
								.delete(MediaStore.Audio.Media
								.EXTERNAL_CONTENT_URI, where.toString(), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The end of the loop returns true even when count is 0, so onPostExecute still
				// posts the event and finishes the activity.
				return true;
			default:
				return generateFrame((Integer[]) p1);
		}
	}

	@Override
	public final void onPostExecute(final Object result) {
		switch(mode){
			case 1:
				final int r = (int) result;
				// The toast and the "playslschnged" event need both a context and at least one
				// added track.
				if (((PlaylistPickerTask) ((MultiActionClickListener)
						target).target).context != null && r > 0) {
					Toast.makeText(((PlaylistPickerTask) ((MultiActionClickListener)
							target).target).context, String.format(((PlaylistPickerTask) ((MultiActionClickListener)
							target).target).context.getString(R.string.files_add_playlist), r), Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post("playslschnged");
				}
				break;
			case 2:
				Bitmap img = (Bitmap) result;
				addFrame(img);
				break;
			default:
				Bitmap image = (Bitmap) result;
				addFrame(image);
				break;
			case 0:
				boolean r2 = (boolean) result;
				if (r2){
					EventBus.getDefault().post("filedel");
					((fayalaccessaudio)
							target).getContentResolver().notifyChange(Uri
							.parse("content://media"), null);
					((fayalaccessaudio)
							target).finish();
				}
		}
	}

}
