/*
 * Handles clicks on videoflt's playback controls, with one listener instance per button and action
 * choosing the behaviour. The actions are: seek forward, hand over to the full player, close, play
 * or pause, previous, next, and cycle the window size. Any other value seeks back. Most actions
 * end by queueing message 1 on owner through sendDelayedMessage after 2000 ms. The handover and
 * close actions call shutdown instead, and the size action queues nothing.
 */
package app.videoservice;

import android.content.SharedPreferences;
import android.video.player.MyApplication;
import android.video.player.video.services.videoflt;
import android.video.player.video.widget.ABVideoView_flot;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.media.actions.MediaUtils;
import app.media.files.MediaFiles;

import uplayer.video.player.R;

public final class VideoControlClickListener implements View.OnClickListener {

    public final videoflt owner;
    /**
     * Selects the case in onClick. Values outside 0 to 6 fall through to the backward seek.
     */
    public final int action;

    public VideoControlClickListener(videoflt owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: 
                // seekBy takes a signed offset in milliseconds, so +10000 is ten seconds ahead.
                // The default case passes -10000.
                videoflt.seekBy(owner, 10000L);
                owner.setControlsVisible(true);
                owner.sendDelayedMessage(1, 2000);
                break;

            case 1: { 
                ABVideoView_flot vv = owner.videoView;
                // Remember the playback progress before handing over to the full player
                if (vv.preferences != null && vv.decoderPrefix != null && vv.mediaPlayer != null) {
                    long pos = vv.mediaPlayer.getCurrentPosition();
                    long dur = vv.mediaPlayer.getDuration();
                    long remaining = dur - pos;
                    // Within 10 seconds of the end, or past it, the saved progress is reset to 0.
                    // For example, 95 s into a 100 s video leaves 5000 ms, so it resets.
                    if (remaining <= 0 || remaining <= 10000) {
                        String prefix = vv.decoderPrefix;
                        SharedPreferences prefs = vv.preferences;
                        if (prefs != null && prefix != null) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(prefix + "prog100", 0);
                            editor.putLong(prefix + "prog", 0);
                            editor.commit();
                        }
                    } else {
                        SharedPreferences.Editor editor = vv.preferences.edit();
                        // The percentage is computed in float before truncation, e.g. 30000 of
                        // 120000 ms stores 25 under prog100 and 30000 under prog. commit writes
                        // synchronously, before the window is shut down.
                        editor.putInt(vv.decoderPrefix + "prog100", (int) ((pos / (float) dur) * 100.0f));
                        editor.putLong(vv.decoderPrefix + "prog", pos);
                        editor.commit();
                    }
                }
                MyApplication.instance.sleepEnabled = true;
                MyApplication.instance.wakeLockHeld = false;
                // The current index and playlist are handed to playMedia first, and the overlay is
                // shut down only after that call returns.
                MediaFiles.playMedia(owner.currentIndex, owner, owner.playlist, true);
                owner.shutdown();
                break;
            }

            case 2: 
                owner.shutdown();
                break;

            case 3: 
                if (owner.videoView != null) {
                    try {
                        // Exceptions from pause or resume are printed and swallowed, so the
                        // controls are still shown afterwards.
                        if (owner.videoView != null && owner.videoView.isPlaying()) {
                            owner.pause();
                        } else {
                            owner.resume();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                owner.setControlsVisible(true);
                owner.sendDelayedMessage(1, 2000);
                break;

            case 4: 
                try {
                    owner.updateNeighbors();
                    int previous = owner.prevIndex;
                    // updateNeighbors runs first so prevIndex is current. A prevIndex of -1 falls
                    // back to the first item.
                    if (previous == -1) {
                        owner.currentIndex = 0;
                    } else {
                        owner.currentIndex = previous;
                    }
                    String path = (String) owner.playlist.get(owner.currentIndex);
                    owner.videoView.targetState = 3;
                    owner.play(path);
                } catch (Exception e) {
                    // A failure here is printed, but message 1 is still queued below.
                    e.printStackTrace();
                }
                owner.sendDelayedMessage(1, 2000);
                break;

            case 5: 
                owner.playNext();
                owner.sendDelayedMessage(1, 2000);
                break;

            case 6: { 
                // Cycle through the three window sizes
                int width = MediaUtils.dpToPx(200);
                int height = MediaUtils.dpToPx(120);
                int mode = owner.sizeMode;
                if (mode == 0) {
                    width = MediaUtils.dpToPx(300);
                    height = MediaUtils.dpToPx(180);
                    owner.sizeMode = 1;
                    owner.sizeButton.setImageResource(R.drawable.icon_size2);
                } else if (mode == 1) {
                    width = MediaUtils.dpToPx(400);
                    height = MediaUtils.dpToPx(240);
                    owner.sizeMode = 2;
                    owner.sizeButton.setImageResource(R.drawable.icon_size3);
                } else if (mode == 2) {
                    width = MediaUtils.dpToPx(200);
                    height = MediaUtils.dpToPx(120);
                    owner.sizeMode = 0;
                    owner.sizeButton.setImageResource(R.drawable.icon_size1);
                }
                owner.videoView.setLayoutParams(new ConstraintLayout.LayoutParams(width, height));
                break;
            }

            default: 
                videoflt.seekBy(owner, -10000L);
                owner.setControlsVisible(true);
                owner.sendDelayedMessage(1, 2000);
                break;
        }
    }
}
