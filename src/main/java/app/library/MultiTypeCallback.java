/*
 * Serves several callback interfaces. type is set at construction but is read only by toString, so
 * the role depends on which method is called and what obj holds. As an item-click callback it
 * switches the VideoActivity to the tapped queue entry and closes the queue. As a completion
 * listener it advances or stops VideoPlaybackService. The track methods report on a wrapped
 * MediaPlayer.TrackInfo, and getIndicatorColor cycles through an int array. The casting methods
 * throw ClassCastException when obj holds a different type.
 */
package app.library;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.support.v4.media.session.PlaybackStateCompat;
import android.video.player.extras.OnItemClickCallback;
import android.video.player.video.activity.VideoActivity;
import android.video.player.video.services.VideoPlaybackService;
import android.video.player.video.widget.PathListener;
import android.video.player.video.widget.MediaFormatLookup;
import android.view.View;


import java.io.File;
import java.util.Stack;


import app.model.ScrollPosition;
import player.api.BufferingListener;
import player.api.StringLookup;
import player.api.TrackInfo;
import app.tabs.TabTitleProvider;

import uplayer.video.player.R;

/**
 * Multi-purpose callback: {@code type} selects the role and {@code obj} holds the object it works on.
 */
public final class MultiTypeCallback implements OnItemClickCallback, TrackInfo, PathListener, TabTitleProvider,
        BufferingListener {

    /**
     * Values used here: 0 queue item click, 1 video service completion, 2 path listener, 3 default,
     * 4 track info in toString.
     */
    public int type;
    /**
     * Its runtime type must suit the method in use: VideoQueueFragment, VideoPlaybackService,
     * MediaPlayer.TrackInfo or int[].
     */
    public Object obj;

    @Override
    public final void onItemClicked(int position, View v) {
        // obj must be a VideoQueueFragment hosted by a VideoActivity. Any exception, such as a
        // position outside playlist, is printed, and the queue is still dismissed afterwards.
        VideoActivity activity = (VideoActivity) ((VideoQueueFragment) obj).getActivity();
        try {
            // The index is set before the lookup, so a position outside the playlist changes
            // playlistIndex while currentPath keeps its old value.
            activity.playlistIndex = position;
            activity.currentPath = (String) activity.playlist.get(position);
            // The old player is released before loadMedia opens the new path.
            activity.releasePlayer();
            activity.loadMedia(activity.currentPath);
            // Playback resumes only if the activity was playing, so a paused player stays paused
            // on the new item.
            if (activity.isPlaying) {
                activity.resumePlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((VideoQueueFragment) obj).dismiss();

    }

    @Override
    public final void handleFile(File file, ScrollPosition scrollPosition) {

    }

    public MultiTypeCallback() {
        // obj stays null, so the track methods return their defaults: null format, track type 0,
        // "null" and "und".
        this(3, 0);
    }

    public MultiTypeCallback(int type, int obj) {
        this.type = type;
    }

    public MultiTypeCallback(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    @Override
    public final StringLookup getFormat2() {
        MediaFormat format2;
        if (obj == null)
            return null;
        format2 = ((android.media.MediaPlayer.TrackInfo) obj).getFormat();

        if (format2 == null)
            return null;
        // Returns null when there is no track, or when the track has no format.
        return new MediaFormatLookup(1, format2);
    }

    @Override
    public final int getIndicatorColor(int index) {
        // The index wraps with modulo. With a length of 4, index 6 gives element 2. A negative
        // index gives a negative remainder and throws, and so does an empty array, which divides
        // by zero.
        return ((int[]) obj)[index % ((int[]) obj).length];
    }

    @Override
    public final void onCompletion() {
        VideoPlaybackService service = (VideoPlaybackService) obj;
        // The state is set to 5 first, so it holds even if the rest throws.
        service.playerState = 5;
        try {
            String key = service.getString(R.string.key_autoplaynxt);
            // Auto-play counts as on when the preference has never been set.
            boolean autoPlay = service.defaultPrefs.getBoolean(key, true);
            if (autoPlay) {
                // At the last item, playback continues only under REPEAT_MODE_ALL. In that case
                // the three indices are reset to -1 and the history is emptied before playNext is
                // called. Otherwise playback stops.
                if (service.currentIndex == service.playlist.size() - 1) {
                    if (service.repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL) {
                        service.currentIndex = -1;
                        service.previousIndex = -1;
                        service.nextIndex = -1;
                        service.history = new Stack<>();
                        service.playNext();
                    } else {
                        service.stopPlayback(true);
                    }

                } else {
                    // Before the last item, auto-play always moves on with playNext, whatever the
                    // repeat mode.
                    service.playNext();
                }
            } else {
                service.stopPlayback(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final String toString() {
        switch (type) {
            case 4:
                // For type 4 with no track, this produces "MultiTypeCallback{null}".
                StringBuilder out = new StringBuilder(128);

                out.append(MultiTypeCallback.class.getSimpleName());
                out.append('{');
                MediaPlayer.TrackInfo info = (MediaPlayer.TrackInfo) obj;
                if (info != null) {
                    out.append(info.toString());
                } else {
                    out.append("null");
                }
                out.append('}');
                return out.toString();
            default:
                return super.toString();
        }
    }

    @Override
    public final int getTrackType2() {
        if (obj == null) {
            // 0 is returned when there is no wrapped track.
            return 0;
        }

        return ((MediaPlayer.TrackInfo) obj).getTrackType();
    }

    @Override
    public final String getLanguage2() {
        // Returns the track's toString form rather than its language, or the text "null" without a
        // track.
        if (obj != null)
            return ((android.media.MediaPlayer.TrackInfo) obj).toString();
        else
            return "null";
    }

    @Override
    public final String getLabel() {
        // Returns "und" without a track, otherwise the language reported by the track.
        if (obj == null)
            return "und";
        else
            return ((android.media.MediaPlayer.TrackInfo) obj).getLanguage();
    }


}
