/*
 * One Handler subclass serves six targets by kind. Kinds 0 and 2 keep a progress refresh going for
 * Audio_preview and fltser, and 1 stops an idle MediaPlaybackService. Kind 3 gives AudioEditor an
 * output name and starts processing, 4 updates videoflt's controls, and any other value refreshes
 * a VideoInfoHolder's statistics rows. The refresh branches reschedule themselves: each what-1
 * message queues the next one, using refreshProgress's delay or a fixed 500 ms. They stop only
 * when a branch returns without rescheduling.
 */
package app.equalizer.ui;

import android.os.Handler;
import android.os.Message;
import android.video.player.audio.activ.Audio_preview;
import android.video.player.audio.service.MediaPlaybackService;
import android.video.player.audio.service.fltser;
import android.video.player.cutter.AudioEditor;
import android.video.player.video.services.videoflt;
import android.video.player.video.widget.VideoInfoHolder;

import com.android.media.video.player.abMediaPlayer;

import java.util.Locale;

import player.api.VideoPlayer;
import adapter.PlayerAdapter;

import uplayer.video.player.R;

public final class PlayerMessageHandler extends Handler {
    public final int kind;
    public final Object target;

    public PlayerMessageHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.kind) {
            case 0:
                if (message.what == 1) {
                    Audio_preview audio_preview = (Audio_preview) this.target;
                    // refreshProgress returns the delay in milliseconds before the next tick; a
                    // return of 1000 gives the next update one second later.
                    long delay = audio_preview.refreshProgress();
                    Handler handler = audio_preview.progressHandler;
                    Message obtainMessage = handler.obtainMessage(1);
                    // Pending what-1 messages are removed before sending, so at most one tick is
                    // queued; an extra trigger would otherwise start a parallel loop.
                    handler.removeMessages(1);
                    handler.sendMessageDelayed(obtainMessage, delay);
                    return;
                }
                return;
            case 1:
                MediaPlaybackService mediaPlaybackService = (MediaPlaybackService) this.target;
                // Stops only when all four hold: not playing, not paused by focus loss, not in
                // use, and no what-1 message pending on playerHandler. State is saved first.
                // stopSelf with a start id stops only if that id is the service's latest start
                // request.
                if (!mediaPlaybackService.playing && !mediaPlaybackService.pausedByFocusLoss && !mediaPlaybackService.serviceInUse && !mediaPlaybackService.playerHandler.hasMessages(1)) {
                    mediaPlaybackService.saveState(true);
                    mediaPlaybackService.stopSelf(mediaPlaybackService.serviceStartId);
                    return;
                }
                return;
            case 2:
                if (message.what == 1) {
                    fltser audioOverlay = (fltser) this.target;
                    long refreshProgress = audioOverlay.refreshProgress();
                    Handler handler2 = audioOverlay.progressHandler;
                    // A null handler ends the loop.
                    if (handler2 != null) {
                        Message obtainMessage2 = handler2.obtainMessage(1);
                        handler2.removeMessages(1);
                        handler2.sendMessageDelayed(obtainMessage2, refreshProgress);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                // message.obj must be a CharSequence; its text becomes the output name before
                // processAudio runs.
                CharSequence charSequence = (CharSequence) message.obj;
                AudioEditor audioEditor = (AudioEditor) this.target;
                audioEditor.outputName = charSequence.toString();
                audioEditor.processAudio();
                return;
            case 4:
                int i2 = message.what;
                if (i2 == 1) {
                    videoflt videoOverlay = (videoflt) this.target;
                    // what 1 hides the controls, what 2 syncs the play button icon with whether
                    // the video is playing, and any other value is ignored.
                    videoOverlay.setControlsVisible(false);
                    return;
                } else if (i2 == 2) {
                    videoflt videoOverlay2 = (videoflt) this.target;
                    // With no play button there is nothing to update.
                    if (videoOverlay2.playButton != null) {
                        if (videoOverlay2.videoView.isPlaying()) {
                            videoOverlay2.playButton.setImageResource(R.drawable.icon_pause);
                            return;
                        } else {
                            videoOverlay2.playButton.setImageResource(R.drawable.icon_play);
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                if (message.what == 1) {
                    VideoInfoHolder infoHolder = (VideoInfoHolder) this.target;
                    VideoPlayer videoPlayer = infoHolder.player;
                    if (videoPlayer != null) {
                        abMediaPlayer abmediaplayer = null;
                        // Statistics come only from an abMediaPlayer, either directly or wrapped
                        // in a PlayerAdapter. Any other player, or a null one, ends the 500 ms
                        // loop without rescheduling.
                        if (videoPlayer instanceof abMediaPlayer) {
                            abmediaplayer = (abMediaPlayer) videoPlayer;
                        } else if (videoPlayer instanceof PlayerAdapter) {
                            VideoPlayer videoPlayer2 = ((PlayerAdapter) videoPlayer).mediaPlayer;
                            if (videoPlayer2 != null && (videoPlayer2 instanceof abMediaPlayer)) {
                                abmediaplayer = (abMediaPlayer) videoPlayer2;
                            }
                        }
                        if (abmediaplayer != null) {
                            int decoder = abmediaplayer.getDecoderType();
                            // Decoder type 1 shows AV_Codec, 2 shows MediaCodec, and any other
                            // value shows an empty row.
                            if (decoder == 1) {
                                VideoInfoHolder.setRow(infoHolder, R.string.v_cod, "AV_Codec");
                            } else if (decoder != 2) {
                                VideoInfoHolder.setRow(infoHolder, R.string.v_cod, "");
                            } else {
                                VideoInfoHolder.setRow(infoHolder, R.string.v_cod, "MediaCodec");
                            }
                            float outputFps = abmediaplayer.getOutputFps();
                            float decodeFps = abmediaplayer.getDecodeFps();
                            Locale locale = Locale.US;
                            // Decode fps comes first and output fps second, both with two
                            // decimals, as in "29.97 / 30.00". Locale.US keeps a dot as the
                            // decimal separator.
                            VideoInfoHolder.setRow(infoHolder, R.string.fps, String.format(locale, "%.2f / %.2f", Float.valueOf(decodeFps), Float.valueOf(outputFps)));
                            long videoCachedDuration = abmediaplayer.getVideoCachedDuration();
                            long audioCachedDuration = abmediaplayer.getAudioCachedDuration();
                            long videoCachedBytes = abmediaplayer.getVideoCachedBytes();
                            long audioCachedBytes = abmediaplayer.getAudioCachedBytes();
                            long networkSpeed = abmediaplayer.getNetworkSpeed();
                            long bitRate = abmediaplayer.getBitRate();
                            long seekLoadCost = abmediaplayer.getSeekLoadCost();
                            VideoInfoHolder.setRow(infoHolder, R.string.v_ca, String.format(locale, "%s, %s", VideoInfoHolder.formatDuration(videoCachedDuration), VideoInfoHolder.formatBytes(videoCachedBytes)));
                            VideoInfoHolder.setRow(infoHolder, R.string.a_ca, String.format(locale, "%s, %s", VideoInfoHolder.formatDuration(audioCachedDuration), VideoInfoHolder.formatBytes(audioCachedBytes)));
                            // Load and seek costs come from the holder's own fields; the seek-load
                            // cost comes from the player.
                            VideoInfoHolder.setRow(infoHolder, R.string.lod, String.format(locale, "%d ms", Long.valueOf(infoHolder.loadCost)));
                            VideoInfoHolder.setRow(infoHolder, R.string.s_co, String.format(locale, "%d ms", Long.valueOf(infoHolder.seekCost)));
                            VideoInfoHolder.setRow(infoHolder, R.string.s_lo_co, String.format(locale, "%d ms", Long.valueOf(seekLoadCost)));
                            String speedText;
                            // Zero or negative speeds are shown as "0 B/s".
                            if (networkSpeed <= 0) {
                                speedText = "0 B/s";
                            } else {
                                // Multiplying by 1000 and dividing by 1000 keeps the value and
                                // makes it a float. The thresholds are decimal: 2,500,000 gives
                                // "2.50 MB/s", 1,500 gives "1.5 KB/s", and 999 gives "999 B/s".
                                float bytesPerSecond = networkSpeed * 1000.0f / 1000;
                                speedText = bytesPerSecond >= 1000000.0f ? String.format(locale, "%.2f MB/s", Float.valueOf(bytesPerSecond / 1000.0f / 1000.0f)) : bytesPerSecond >= 1000.0f ? String.format(locale, "%.1f KB/s", Float.valueOf(bytesPerSecond / 1000.0f)) : String.format(locale, "%d B/s", Long.valueOf((long) bytesPerSecond));
                            }
                            VideoInfoHolder.setRow(infoHolder, R.string.net_sp, String.format(locale, "%s", speedText));
                            // Bit rate is divided by 1000 and shown with two decimals: 1,234,567
                            // gives "1234.57 kbs".
                            VideoInfoHolder.setRow(infoHolder, R.string.bit_, String.format(locale, "%.2f kbs", Float.valueOf(((float) bitRate) / 1000.0f)));
                            Handler handler3 = infoHolder.handler;
                            // Remove-then-send keeps a single pending refresh, so the rows update
                            // every 500 ms while the player stays available.
                            handler3.removeMessages(1);
                            handler3.sendEmptyMessageDelayed(1, 500);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
