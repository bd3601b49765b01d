/*
 * Forwards PlaybackServiceStub calls to a MediaPlaybackService held through a WeakReference, so
 * the binder alone does not keep the service reachable. Every method fetches the service from
 * serviceRef and then reads or changes its fields or calls its methods. Queue, cursor and
 * audio-effect access is wrapped in synchronized blocks on the service object, so those calls
 * exclude each other. Queue edits end with a "queuechanged" notifyChange, and track changes send
 * "metachanged_aby" after openCurrent and play. Effect queries fall back to 0, false, "" or "---"
 * when the effects or the equalizer are absent.
 */
package app.floating;

import android.provider.MediaStore.Audio.AudioColumns;
import android.video.player.MyApplication;
import android.video.player.audio.service.MediaPlaybackService;

import app.cast.CastMediaHelper;
import app.dispatch.SwitchingListener;
import app.media2.PlaybackServiceStub;

import com.google.android.gms.cast.framework.CastContext;

import java.lang.ref.WeakReference;

public final class PlaybackBinder extends PlaybackServiceStub {

    public final WeakReference<MediaPlaybackService> serviceRef;

    public PlaybackBinder(MediaPlaybackService player) {
        this.serviceRef = new WeakReference<>(player);

    }

    /**
     * Returns the service's queueLength, read under the service lock.
     */
    @Override
    public int getCurrentIndex() {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            return player.queueLength;
        }
    }

    /**
     * Reports the service's looping flag.
     */
    @Override
    public boolean hasNext() {
        MediaPlaybackService player = serviceRef.get();
        return player.looping;
    }

    @Override
    public boolean isPlaying() {
        MediaPlaybackService player = serviceRef.get();
        return player.playing;
    }

    /**
     * Returns queuePosition, read under the service lock.
     */
    @Override
    public int getQueueLength() {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            return player.queuePosition;
        }


    }

    /**
     * Returns the value of the service's duration().
     */
    @Override
    public long getQueueDuration() {
        MediaPlaybackService player = serviceRef.get();
        return player.duration();
    }

    public void moveToIndex(int mIndex) {



        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // Playback stops first. queuePosition is then assigned before openCurrent, play and
            // the metadata notification run, in that order.
            player.stop(false);
            // mIndex is stored without a bounds check, so callers must pass an index inside the
            // queue.
            player.queuePosition = mIndex;
            player.openCurrent();
            player.play();
            player.notifyChange("com.android.music.metachanged_aby");

            // The auto-shuffle update runs only when shuffleMode equals 2, after the new track has
            // started.
            if(player.shuffleMode == 2){
                player.doAutoShuffleUpdate();
            }

        }


    }


    /**
     * Returns the current track id.
     */
    @Override
    public long getTotalDuration() {
        MediaPlaybackService player = serviceRef.get();
        return player.getCurrentTrackId();
    }

    @Override
    public long getCurrentPosition() {
        MediaPlaybackService player = serviceRef.get();
        return player.position();
    }

    @Override
    public int getAudioSessionId() {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // Number of bands from the stored equalizer settings, or 0 when there are no effects.
            return player.effects == null ? 0 : player.effects.settings.numberOfBands;

        }
    }

    @Override
    public int getQueuePosition() {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // Stored current preset, or 0 when there are no effects.
            return player.effects == null ? 0 : player.effects.settings.currentPreset;

        }
    }


    @Override
    public String getAlbumName() {
        MediaPlaybackService player = serviceRef.get();
        return player.getAlbumName();
    }

    @Override
    public String getArtistName() {
        MediaPlaybackService player = serviceRef.get();
        return player.getArtistName();
    }

    @Override
    public String getSongTitle() {
        MediaPlaybackService player = serviceRef.get();
        return player.getTrackName();
    }

    public long getArtistId() {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player) {
            // Returns -1 without a cursor; otherwise it reads the ARTIST_ID column of the cursor's
            // current row. getColumnIndexOrThrow throws IllegalArgumentException if the cursor
            // lacks that column.
            if (player.cursor == null) {
                return -1;
            }
            return player.cursor.getLong(player.cursor
                    .getColumnIndexOrThrow(AudioColumns.ARTIST_ID));
        }
    }

    @Override
    public String getPath() {
        MediaPlaybackService player = serviceRef.get();
        return player.path;
    }

    @Override
    public void setPanning(float left, float right) {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // Both channel volumes are stored before being applied to the media player, so
            // getEqualizerBands can report them later.
            player.leftVolume = left;
            player.rightVolume = right;
            player.multiPlayer.mediaPlayer.setVolume(left,right);

        }
    }

    @Override
    public float[] getEqualizerBands() {
        MediaPlaybackService player = serviceRef.get();
        // Builds a new two-element array from the stored values rather than querying the player;
        // for example, setPanning(1.0f, 0.5f) yields [1.0, 0.5].
        return new float[]{
                player.leftVolume, player.rightVolume
        };
    }

    @Override
    public void skipToNext() {
        MediaPlaybackService player = serviceRef.get();
        player.gotoNext();

    }

    /**
     * Sets up casting on the service. It lazily creates one CastMediaHelper on the application
     * instance, shares it with the service, creates a SwitchingListener for the service, passes it
     * to the session manager, then stores the cast session and hands it to updateCastSession. An
     * exception at any step is printed and the remaining steps are skipped.
     */
    @Override
    public void skipToPrevious() {
        MediaPlaybackService player = serviceRef.get();
        try
        {

            MyApplication context = MyApplication.instance;
            // Created once and reused by later calls through MyApplication.instance.
            if (context.adHelper == null) {
                context.adHelper = new CastMediaHelper();
            }

            player.castHelper = context.adHelper;

            CastContext castContext = CastContext.getSharedInstance(player);

            player.sessionListener = new SwitchingListener(8, player);
            CastContext sharedContext = CastContext.getSharedInstance(player);

            player.sessionManager = sharedContext.b();
            player.sessionManager.a(player.sessionListener);

            // castSession is assigned first, and that same value is then passed to
            // updateCastSession.
            player.updateCastSession(player.castSession = castContext.b().c());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public int getRepeatCount() {
        MediaPlaybackService player = serviceRef.get();
        return player.getRepeatCount();
    }



    @Override
    public int getPlaybackState() {
        MediaPlaybackService player = serviceRef.get();
        return player.playbackState;
    }

    /**
     * Returns the album id.
     */
    @Override
    public long getBufferedDuration() {
        MediaPlaybackService player = serviceRef.get();
        return player.getAlbumId();
    }

    @Override
    public void setDataSource(String path) {
        MediaPlaybackService player = serviceRef.get();
        player.openFile(path);
    }

    @Override
    public void seekRange(int band, int range) {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player) {
            if (player.effects == null || player.effects.equalizer == null) {
                return;
            }
            // Casting to short keeps only the low 16 bits, so values outside -32768..32767 wrap;
            // for example, 40000 becomes -25536.
            short short_value_range = (short) range;
            short short_value_seek = (short) band;
            player.effects.equalizer.setBandLevel(short_value_seek, short_value_range);
        }
    }

    /**
     * Selects the built-in equalizer preset with the given index.
     */
    @Override
    public void seekTo(int preset) {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player) {
            // Without effects or an equalizer the request is silently ignored.
            if (player.effects != null && player.effects.equalizer != null) {
                player.effects.equalizer.usePreset((short) preset);
            }
        }
    }

    @Override
    public void play() {
        MediaPlaybackService player = serviceRef.get();
        player.play();
    }

    @Override
    public void pause() {
        MediaPlaybackService player = serviceRef.get();
        player.pause();
    }

    @Override
    public void stop() {
        MediaPlaybackService player = serviceRef.get();
        player.stop(true);
    }

    /*
     * Open Queue
     */

    @Override
    public void openQueue(long[] list, int action) {
        MediaPlaybackService player = serviceRef.get();

        synchronized (player)
        {

            // Action 2 inserts the ids right after the current position. With queuePosition 3 and
            // queueLength 10 they go in at index 4; at position 9, index 10 is not below the
            // length, so Integer.MAX_VALUE is passed, the same value other actions use.
            if (action == 2) {
                int current = player.queuePosition;
                int i = current + 1;
                if (i >= player.queueLength) {
                    player.addToPlayList(list, Integer.MAX_VALUE);
                } else {
                    player.addToPlayList(list, i);
                }
                player.notifyChange("com.android.music.queuechanged");
            } else {
                // Every action other than 2 passes Integer.MAX_VALUE as the position, followed by
                // a queue-change notification.
                int nowPlayingPosition = Integer.MAX_VALUE;
                player.addToPlayList(list, nowPlayingPosition);
                player.notifyChange("com.android.music.queuechanged");
                if (action == 1) {
                    // Action 1 then plays from queueLength minus the number of ids, which is the
                    // first new id when all were added at the end. For example, 5 queued plus 3
                    // new gives length 8 and position 5. The early return skips the check below.
                    player.queuePosition = player.queueLength - list.length;

                    player.openCurrent();
                    player.play();

                    player.notifyChange("com.android.music.metachanged_aby");
                    return;
                }
            }
            // Reached for action 2 and for actions other than 1: a negative queuePosition is reset
            // to 0 and playback starts from the first entry.
            if (player.queuePosition < 0) {
                player.queuePosition = 0;
                player.openCurrent();
                player.play();
                player.notifyChange("com.android.music.metachanged_aby");
            }



        }
    }

    /*
     * Shuffle
     */

    @Override
    public void setShuffle(boolean enable) {
        MediaPlaybackService player = serviceRef.get();
        // Passes the flag straight to the service's prev method.
        player.prev(enable);
    }

    @Override
    public int getShuffleMode() {
        MediaPlaybackService player = serviceRef.get();
        return player.shuffleMode;
    }

    @Override
    public void setShuffleMode(int type) {
        MediaPlaybackService player = serviceRef.get();
        player.setShuffleMode(type);
    }

    /*
     * Repeat
     */
    @Override
    public void setRepeatMode(int repeat) {
        MediaPlaybackService player = serviceRef.get();
        player.setRepeatMode(repeat);
    }

    @Override
    public int getRepeatMode() {
        MediaPlaybackService player = serviceRef.get();
        return player.repeatMode;

    }

    /*
     *QueueChanged
     */

    @Override
    public long[] getQueue() {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player) {
            int len = player.queueLength;
            long[] list = new long[len];
            // Copies only the first queueLength entries under the lock, so the caller gets a
            // separate snapshot sized to the queue. An empty queue gives an empty array.
            System.arraycopy(player.playlist, 0, list, 0, len);
            return list;
        }
    }

    @Override
    public int[] getQueueIds() {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // Returns the settings' bandLevels array itself rather than a copy, so caller changes
            // reach the stored levels. effects must be non-null here.
            return player.effects.settings.bandLevels;
        }
    }

    @Override
    public String getQueueTitle(int position) {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // Returns "" with no effects and "---" with effects but no equalizer; otherwise it
            // returns the preset name for position cast to short.
            if (player.effects == null) {
                return "";
            }
            return (player.effects.equalizer == null) ? "---"
                    : player.effects.equalizer.getPresetName((short) position);
        }

    }

    @Override
    public int getRelativeIndex(int queueId) {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // Returns 0 unless effects exist, equalizerEnabled is set and an equalizer is present;
            // otherwise it returns the center frequency of band queueId.
            if (player.effects == null || !player.effects.equalizerEnabled
                    || player.effects.equalizer == null) {
                return 0;
            }
            return player.effects.equalizer.getCenterFreq((short) queueId);
        }
    }

    public boolean isEqualizerEnabled() {
        boolean isEnabled = false;
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            if (player.effects == null || player.effects.equalizer == null) {
                return false;
            }
            // Here both the effects and the equalizer exist.
            isEnabled = player.effects.equalizer.getEnabled();

        }
        return isEnabled;
    }

    @Override
    public boolean isLoading() {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // True only when effects exist but have no equalizer; false both without effects and
            // with an equalizer.
            return player.effects == null ? false : player.effects.equalizer == null ? true
                    : false;
        }
    }

    public boolean isBassBoostEnabled() {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // False without effects; otherwise the stored bass boost flag.
            return player.effects == null ? false : player.effects.bassBoostEnabled;
        }
    }

    public boolean isVirtualizerMissing() {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // Same shape as isLoading: true only when effects exist without a virtualizer.
            return player.effects == null ? false : player.effects.virtualizer == null ? true
                    : false;
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        MediaPlaybackService player = serviceRef.get();
        player.setEnabled(isEnabled);
    }


    /*
     * BassBoost
     */

    @Override
    public void setQueueIndex(int strength) {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // Strength is applied only when bassBoostEnabled is set and a bass boost object
            // exists; otherwise the call has no effect. The int is cast to short.
            if (player.effects == null || !player.effects.bassBoostEnabled) {
                return;
            }
            if (null != player.effects.bassBoost) {
                player.effects.bassBoost.setStrength((short) strength);
            }
        }
    }

    /*
     * Virtualizer
     */

    public void setVirtualizerLevel(int strength) {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // Same rule for the virtualizer: it needs both virtualizerEnabled and a virtualizer
            // object.
            if (player.effects == null || !player.effects.virtualizerEnabled) {
                return;
            }
            if (null != player.effects.virtualizer) {
                player.effects.virtualizer.setStrength((short) strength);
            }
        }
    }

    @Override
    public void setVolumeLevel(float pitch) {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // The float is forwarded as pitch through setPitch2.
            player.multiPlayer.setPitch2(pitch);
        }
    }

    @Override
    public void setSpeed(float speed) {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // The float is forwarded as speed through setSpeed2.
            player.multiPlayer.setSpeed2(speed);

        }
    }

    @Override
    public float getSpeed2() {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // Starts at 1, so 1 is returned when there is no multiPlayer or reading the playback
            // params throws, for instance an IllegalStateException from the media player.
            float speed = 1;
            if(player.multiPlayer != null) {
                try {
                    speed = player.multiPlayer.mediaPlayer.getPlaybackParams().getSpeed();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return speed;

        }
    }

    @Override
    public float getVolume() {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // Same fallback for pitch: 1 when there is no multiPlayer or reading the params
            // throws.
            float pitch = 1;
            if(player.multiPlayer != null) {
                try {

                    pitch = player.multiPlayer.mediaPlayer.getPlaybackParams().getPitch();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return pitch;

        }
    }

    @Override
    public int removeQueueIndex(int strength) {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // Returns the level of the given band, or 0 without effects or equalizer.
            return player.effects == null || player.effects.equalizer == null ? 0 : player.effects.equalizer
                    .getBandLevel((short) strength);
        }
    }

    @Override
    public void setAutoPlay(boolean b) {
        MediaPlaybackService player = serviceRef.get();
        // Forwards to gotoNext with true as the first argument and b as the second.
        player.gotoNext(true, b);
    }

    @Override
    public void removeQueueItem(int position) {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            if (player.effects == null) {
                return;
            }



        }

    }

    @Override
    public long seekToPosition(long position) {
        MediaPlaybackService player = serviceRef.get();
        // Returns whatever the service's seek returns.
        return player.seek(position);
    }

    @Override
    public void clearQueue() {
        MediaPlaybackService player = serviceRef.get();
        player.clearQueue();
    }

    @Override
    public int addToQueue(long[] list) {
        MediaPlaybackService player = serviceRef.get();
        // Removes every occurrence of each given track id from the queue.
        int removed = 0;
        if (list != null) {
            int length = list.length;
            for (int n = 0; n < length; n++) {
                long trackId = list[n];
                // The lock is taken once per id rather than for the whole loop, so other locked
                // calls can run between ids.
                synchronized (player)
                {
                    for (int i = 0; i < player.queueLength; i++) {
                        if (player.playlist[i] == trackId) {
                            // The third argument is true for every id except the last. After a
                            // removal, i is decremented so index i is checked again rather than
                            // skipped.
                            removed += player.removeTracks(i, i, n != length - 1);
                            i--;
                        }
                    }
                }
            }
            // Sends one queue-change notification, only if something was removed. A null list
            // returns 0 without notifying.
            if (removed > 0) {
                player.notifyChange("com.android.music.queuechanged");
            }
        }
        return removed;
    }

    @Override
    public void swapQueueItems(int sourcePos, int targetPos) {
        MediaPlaybackService player = serviceRef.get();
        synchronized (player)
        {
            // Current queue position, moved along with the items.
            int cIndex = player.queuePosition;
            /**
             * Ensure both indices lie with the current queue boundary
             */
            if (sourcePos >= player.queueLength) {
                sourcePos = player.queueLength - 1;
            }

            if (targetPos >= player.queueLength) {
                targetPos = player.queueLength - 1;
            }

            // Source before target
            if (sourcePos < targetPos) {
                // Moves the item forward: with source 2 and target 5, entry 2 is saved, entries
                // 3..5 shift down to 2..4 and the saved entry lands at 5. Current position 2
                // becomes 5, and positions 3 to 5 each drop by one.
                long tmpItem = player.playlist[sourcePos];
                System.arraycopy(player.playlist, sourcePos + 1, player.playlist, sourcePos,
                        targetPos - sourcePos);
                player.playlist[targetPos] = tmpItem;
                if (cIndex == sourcePos) {
                    player.queuePosition = targetPos;
                } else if (cIndex >= sourcePos && cIndex <= targetPos) {
                    player.queuePosition = cIndex - 1;
                }

            }
            // Target before source
            else if (targetPos < sourcePos) {
                // Moves the item back: with source 5 and target 2, entries 2..4 shift up to 3..5
                // and the saved entry lands at 2. Current position 5 becomes 2, and positions 2 to
                // 4 each rise by one.
                long tmpItem = player.playlist[sourcePos];
                System.arraycopy(player.playlist, targetPos, player.playlist, targetPos + 1,
                        sourcePos - targetPos);
                player.playlist[targetPos] = tmpItem;
                if (cIndex == sourcePos) {
                    player.queuePosition = targetPos;
                } else if (cIndex >= targetPos && cIndex <= sourcePos) {
                    player.queuePosition = cIndex + 1;
                }

            }
            // Sent even when source and target are equal and nothing moved.
            player.notifyChange("com.android.music.queuechanged");
        }
    }

    @Override
    public void setLooping(boolean looping) {
        MediaPlaybackService player = serviceRef.get();
        player.looping = looping;
    }

    @Override
    public void skipToQueueItem(int id) {
        MediaPlaybackService player = serviceRef.get();
        // Forwards id to setVirtualizerStrength.
        player.setVirtualizerStrength(id);
    }



    @Override
    public void setQueueOrder(long[] ids, int count) {
        MediaPlaybackService serviceModule = serviceRef.get();
        // Delegates to the static open with the service, ids and count.
        MediaPlaybackService.open(serviceModule, ids, count);
    }

    /**
     * Removes all instances of the track with the given id from the playlist.
     *
     * @param trackId The id to be removed
     * @return how many instances of the track were removed
     */
    @Override
    public int indexOfQueueId(long trackId) {
        MediaPlaybackService player = serviceRef.get();
        int removed = 0;
        synchronized (player)
        {
            for (int i = 0; i < player.queueLength; i++) {
                if (player.playlist[i] == trackId) {
                    // Each match is removed on its own with false as the third argument, and i is
                    // decremented so the same index is checked again.
                    removed += player.removeTracks(i, i, false);
                    i--;
                }
            }
        }


        // Sent after the lock is released, and only when at least one entry was removed.
        if (removed > 0) {
            player.notifyChange("com.android.music.queuechanged");
        }
        return removed;


    }


    @Override
    public int moveQueueItemTo(int from, int to) {

        MediaPlaybackService player = serviceRef.get();
        // Removes the range from..to in one call; the notification follows only when the returned
        // count is positive.
        int status = player.removeTracks(from, to, false);
        if (status > 0) {
            player.notifyChange("com.android.music.queuechanged");
        }
        return status;

    }
}
