/*
 * Reacts to audio focus changes for one of three playback targets, chosen by kind. Kind 0 casts
 * target to VideoPlaybackService, 1 casts it to videoflt, and any other value casts it to
 * ABVideoView. In each branch a permanent loss pauses playback and drops the target's focus flag,
 * and a transient loss saves whether playback was running and pauses it. A later gain resumes only
 * if playback was running, and a duckable loss only sets restoreVolume. For ABVideoView a
 * permanent loss pauses only while fadeEnabled is false. The target's class must match kind, or
 * the casts throw ClassCastException.
 */
package app.videoservice;

import android.media.AudioManager;
import android.video.player.MyApplication;
import android.video.player.video.services.VideoPlaybackService;
import android.video.player.video.services.videoflt;
import android.video.player.video.widget.ABVideoView;
import android.video.player.video.widget.ABVideoView_flot;

import player.api.VideoPlayer;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Typed as Object so one listener class can serve all three target types. It is cast again on
     * every callback.
     */
    public final Object target;
    public final int kind;

    /**
     * Set by a transient loss and cleared by the next gain that sees it. It alone decides whether
     * a gain may resume playback.
     */
    public boolean resumeAfterFocus;
    /**
     * -1 means nothing is pending. A duckable loss while playing sets it to 1000, and a later gain
     * resets it to -1 if a player is present.
     */
    public int restoreVolume;

    public AudioFocusListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.resumeAfterFocus = false;
        this.restoreVolume = -1;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (kind) {
            case 0:
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        int vol = restoreVolume;
                        boolean resume = resumeAfterFocus;
                        // The marker is cleared only when the service still has a player. With
                        // none it stays at 1000 until a gain finds one.
                        if (vol != -1) {
                            VideoPlaybackService svc = (VideoPlaybackService) target;
                            if (svc.mediaPlayer != null) {
                                restoreVolume = -1;
                            }
                        }
                        // Resumes only if the service was playing when the transient loss arrived,
                        // as copied into autoPlay by that loss.
                        if (resume) {
                            VideoPlaybackService svc = (VideoPlaybackService) target;
                            if (svc.autoPlay) {
                                svc.resumePlayback();
                            }
                            resumeAfterFocus = false;
                        }
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                        VideoPlaybackService svc2 = (VideoPlaybackService) target;
                        int initialState = VideoPlaybackService.INITIAL_STATE;
                        // Focus is marked as lost before pausing. resumeAfterFocus is not changed
                        // here.
                        svc2.updateAudioFocus(false);
                        svc2.pausePlayback();
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        resumeAfterFocus = true;
                        VideoPlaybackService svc3 = (VideoPlaybackService) target;
                        // autoPlay captures whether the service was playing at the moment of the
                        // loss, so a paused video stays paused after focus returns.
                        svc3.autoPlay = svc3.isPlaying;
                        if (svc3.autoPlay) {
                            svc3.pausePlayback();
                        }
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        VideoPlaybackService svc4 = (VideoPlaybackService) target;
                        // Ducking leaves playback running. The marker is set only while a player
                        // exists and is playing.
                        if (svc4.mediaPlayer != null && svc4.isPlaying) {
                            restoreVolume = 1000;
                        }
                        break;
                }
                 
                break;
            case 1:
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        int v1 = restoreVolume;
                        boolean resume1 = resumeAfterFocus;
                        videoflt ol1 = (videoflt) target;
                        final String TAG = ol1.tag;
                        if (v1 != -1) {
                            videoflt ls = (videoflt) target;
                            if (ls.videoView != null) {
                                restoreVolume = -1;
                            }
                        }
                        if (resume1) {
                            videoflt ol = (videoflt) target;
                            // ready holds the playing state captured by the transient loss below,
                            // so a window that was already paused is not resumed.
                            if (ol.ready == true) {
                                ol.resume();
                            }
                            resumeAfterFocus = false;
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        videoflt ol2 = (videoflt) target;
                        final String TAG1 = ol2.tag;
                        ol2.setAudioFocus(false);
                        ol2.pause();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                        videoflt ls = (videoflt) target;
                        final String TAG2 = ls.tag;
                        resumeAfterFocus = true;
                        // Without a video view, ready is forced to false, so the next gain resumes
                        // nothing.
                        if (ls.videoView != null) {
                            ls.ready = ls.videoView.isPlaying();
                        } else {
                            ls.ready = false;
                        }
                        if (ls.ready == true) {
                            ls.pause();
                        }
                        break;
                    }
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                        videoflt ol3 = (videoflt) target;
                        final String TAG3 = ol3.tag;
                        ABVideoView_flot ls4 = ol3.videoView;
                        if (ls4 != null && ls4.isPlaying()) {
                            restoreVolume = 1000;
                        }
                        break;
                    }
                }
                 
                break;
            default:
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        int vol2 = restoreVolume;
                        boolean resume2 = resumeAfterFocus;
                        ABVideoView vv3 = (ABVideoView) target;
                        // This branch also keeps the view's hasAudioFocus flag in step with gains
                        // and permanent losses.
                        vv3.hasAudioFocus = true;
                        ABVideoView lp = (ABVideoView) target;
                        if (vol2 != -1) {
                            if (lp.mediaPlayer != null) {
                                restoreVolume = -1;
                            }
                        }
                        if (resume2) {
                            ABVideoView vv2 = (ABVideoView) target;
                            // keepScreenOn holds the playing state saved by the transient loss
                            // below and decides whether startPlayback runs.
                            if (vv2.keepScreenOn) {
                                vv2.startPlayback();
                            }
                            resumeAfterFocus = false;
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        ABVideoView vv1 = (ABVideoView) target;
                        vv1.hasAudioFocus = false;
                        // With fadeEnabled set, a permanent loss only clears hasAudioFocus and
                        // playback keeps running here.
                        if (!MyApplication.instance.fadeEnabled) {
                            vv1.setAudioFocus(false);
                            vv1.pausePlayback();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        resumeAfterFocus = true;
                        ABVideoView vv = (ABVideoView) target;
                        // The playing state is saved before pausing so the next gain can restore
                        // exactly that state.
                        vv.keepScreenOn = vv.isPlaying();
                        ABVideoView lp1 = (ABVideoView) target;
                        if (lp1.keepScreenOn) {
                            ABVideoView lp2 = (ABVideoView) target;
                            if (lp2.keepScreenOn) {
                                lp2.pausePlayback();
                            }
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        VideoPlayer player = ((ABVideoView) target).mediaPlayer;
                        if (player != null && player.isPlaying()) {
                            restoreVolume = 1000;
                        }
                        break;
                }
                break;
        }
    }
}
