/*
 * Dispatches Handler messages to one of several screen or player objects, chosen by the kind given
 * at construction: 0 casts the target to ActivityConvert, 1 to VideoActivity, 2 to ABVideoView, 3
 * to ABVideoView_flot, and any other value to ABVideoView_xtract. Inside each branch, msg.what
 * selects the action, and an unknown what value is ignored. Several actions post the same what
 * value again with a delay, so a single message starts a repeating poll. The poll stops once its
 * condition fails or the activity is finishing. Every path returns true, so the Handler never
 * passes a message on to its own handleMessage.
 */
package app.video.callbacks;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.video.player.MyApplication;
import android.video.player.video.activity.ActivityConvert;
import android.video.player.video.activity.VideoActivity;
import android.video.player.video.widget.ABVideoView;
import android.video.player.video.widget.ABVideoView_flot;
import android.video.player.video.widget.ABVideoView_xtract;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import app.media.actions.MediaUtils;
import app.media.files.MediaFiles;
import app.media.files.RecentListRefresher;
import app.player.model.BassBoostState;
import app.player.model.EqualizerBand;
import app.player.model.EqualizerPreset;
import app.model.LastPlayed;
import app.player.ui.EqualizerConfig;
import com.google.gson.Gson;
import player.api.TrackInfo;
import player.api.VideoPlayer;
import render.RatioSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import uplayer.video.player.R;

/**
 * Activity消息处理器
 * 按 kind 分派给不同目标对象的消息处理逻辑
 */
public final class ActivityMessageHandler implements Handler.Callback {

    /**
     * Typed as KeyEvent.Callback so that both Activity and View targets fit. Each branch casts it
     * to a concrete class, so a kind that does not match the target's class throws
     * ClassCastException on the first message.
     */
    public final KeyEvent.Callback target;
    /**
     * Fixed for the handler's lifetime. It selects which branch, and therefore which target class,
     * every message goes to.
     */
    public final int kind;

    public ActivityMessageHandler(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // 根据 kind 执行不同的分支
        switch (kind) {
            case 0: { // ActivityConvert 的消息处理
                ActivityConvert act = (ActivityConvert) target;
                // A finishing activity drops the message without reposting it, which also ends the
                // what-2 polling loop.
                if (act.isFinishing()) return true;

                int what = msg.what;
                Handler h = act.handler;
                // Repeats enforceTrimRange every 50 ms for as long as it returns anything other
                // than -1, so a single what-2 message keeps checking the trim range until that
                // call returns -1.
                if (what == 2) {
                    String outputDir = ActivityConvert.AUDIO_OUTPUT_DIR;
                    int trimResult = act.enforceTrimRange();
                    if (trimResult != -1) {
                        h.sendMessageDelayed(h.obtainMessage(2), 50L);
                    }
                } else if (what == 58) {
                    String outputDir = ActivityConvert.AUDIO_OUTPUT_DIR;
                    // Makes the play button icon match isActuallyPlaying, then starts or stops the
                    // what-2 trim loop to match.
                    if (!act.isFinishing()) {
                        ABVideoView_xtract vv = act.videoView;
                        if (vv != null) {
                            // Errors while setting the icon are caught and printed, so the loop
                            // control below still runs.
                            try {
                                if (vv.isActuallyPlaying()) {
                                    act.playButton.setImageResource(R.drawable.icon_pause);
                                } else {
                                    act.playButton.setImageResource(R.drawable.icon_play);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (act.videoView.isActuallyPlaying()) {
                                // Removing pending what-2 messages before sending a new one keeps
                                // exactly one loop alive, even when several what-58 messages
                                // arrive.
                                h.removeMessages(2);
                                h.sendEmptyMessage(2);
                            } else {
                                // When playback is not running, any queued trim check is cancelled
                                // and the loop stops.
                                h.removeMessages(2);
                            }
                        }
                    }
                }
                return true;
            }

            case 1: { // VideoActivity 的消息处理
                VideoActivity act = (VideoActivity) target;
                // The same finishing guard as the convert branch. It stops every VideoActivity
                // action, including the progress loop, once the activity is closing.
                if (act.isFinishing()) return true;

                int what = msg.what;
                switch (what) {
                    case 1: {
                        String audioFilter = VideoActivity.audioFilter;
                        act.hideControls(false);
                        break;
                    }
                    case 2:
                        // 进度更新消息
                        ABVideoView vv = act.videoView;
                        // Stays 0 when the player is not ready. The rescheduling delay below then
                        // becomes a full 1000.
                        int scaledPos = 0;
                        // Position and duration are read only after the media is prepared, a
                        // player object exists and currentState is not 0.
                        if (act.mediaPrepared && vv.mediaPlayer != null && vv.currentState != 0) {
                            Long pos = act.getPlaybackPosition();
                            // getPlaybackPosition returns a Long, and intValue narrows it to int.
                            // The duration is narrowed the same way, and both values feed the seek
                            // bar and the time texts.
                            scaledPos = pos.intValue();
                            int duration = (int) act.getMediaDuration();
                            act.seekBar.setMax(duration);
                            // The seek bar thumb is not moved while gestureMode is 3 or stateFlag
                            // is set. The same two conditions also stop the loop below.
                            if (act.gestureMode != 3 && !act.stateFlag) {
                                act.seekBar.setProgress(scaledPos);
                            }
                            // Negative positions or durations leave the matching text unchanged.
                            if (scaledPos >= 0) {
                                String posText = app.util.MediaUtils.formatDuration(scaledPos);
                                act.timeText.setText(posText);
                            }
                            if (duration >= 0) {
                                String lenText = app.util.MediaUtils.formatDuration(duration);
                                act.lengthText.setText(lenText);
                            }
                        }
                        // The tick repeats only while isPlaying is true, gestureMode is not 3 and
                        // stateFlag is clear. Once it stops, only another what-2 message restarts
                        // it.
                        boolean shouldReschedule = (act.gestureMode != 3 && !act.stateFlag && act.isPlaying);
                        if (shouldReschedule) {
                            // Aligns the next tick with the next whole second of position. For
                            // example, position 12345 gives 12345 % 1000 = 345 and a delay of 655,
                            // so the next update lands near 13000. A position of 12000 gives a
                            // delay of 1000.
                            int delay = 1000 - (scaledPos % 1000);
                            act.uiHandler.sendMessageDelayed(act.uiHandler.obtainMessage(2), delay);
                        }
                        break;
                    case 3:
                        // 隐藏叠加层
                        if (act.overlayInfo != null && act.overlayInfo.getVisibility() == View.VISIBLE) {
                            act.overlayInfo.startAnimation(AnimationUtils.loadAnimation(act, android.R.anim.fade_out));
                            app.util.MediaUtils.setViewVisibility(act.overlayInfo, 4);
                        }
                        if (act.overlayText.getVisibility() == View.VISIBLE) {
                            act.overlayText.startAnimation(AnimationUtils.loadAnimation(act, android.R.anim.fade_out));
                            act.overlayText.setVisibility(4);
                        }
                        if (act.overlaySubText.getVisibility() == View.VISIBLE) {
                            act.overlaySubText.startAnimation(AnimationUtils.loadAnimation(act, android.R.anim.fade_out));
                            act.overlaySubText.setVisibility(4);
                        }
                        break;
                    case 33:
                        // Same fade-out pattern as what 3, applied to overlayInfo2 and
                        // percentText.
                        if (act.overlayInfo2 != null && act.overlayInfo2.getVisibility() == View.VISIBLE) {
                            act.overlayInfo2.startAnimation(AnimationUtils.loadAnimation(act, android.R.anim.fade_out));
                            app.util.MediaUtils.setViewVisibility(act.overlayInfo2, 4);
                        }
                        if (act.percentText.getVisibility() == View.VISIBLE) {
                            act.percentText.startAnimation(AnimationUtils.loadAnimation(act, android.R.anim.fade_out));
                            act.percentText.setVisibility(4);
                        }
                        break;
                    case 65:
                        // 快进提示淡出
                        act.seekBackTotal = 0;
                        act.seekForwardTotal = 0;
                        act.seekTarget = 0L;
                        if (act.forwardTapText.getVisibility() == View.VISIBLE) {
                            act.forwardTapText.startAnimation(AnimationUtils.loadAnimation(act, android.R.anim.fade_out));
                            app.util.MediaUtils.setViewVisibility(act.forwardTapText, 4);
                        }
                        if (act.backwardTapText.getVisibility() == View.VISIBLE) {
                            act.backwardTapText.startAnimation(AnimationUtils.loadAnimation(act, android.R.anim.fade_out));
                            app.util.MediaUtils.setViewVisibility(act.backwardTapText, 4);
                        }
                        break;
                    case 56:
                        // 恢复音轨和字幕设置
                        if (!act.isFinishing() && act.videoView != null && act.localPrefs != null) {
                            try {
                                TrackInfo[] tracks = null;
                                VideoPlayer player;
                                // The track array is only tested for null. Restoring is skipped
                                // while the player reports no track info.
                                if (act.videoView != null && (player = act.videoView.mediaPlayer) != null) {
                                    tracks = player.getTrackInfo();
                                }
                                if (tracks != null) {
                                    // -1 is the default for both keys and means nothing was saved.
                                    int saveAudioTrack = act.localPrefs.getInt(act.currentPath + "audio_track", -1);
                                    int subTrack = act.localPrefs.getInt(act.currentPath + "sub_track", -1);
                                    boolean needSeek = false;
                                    if (saveAudioTrack >= 0) {
                                        act.selectTrack(saveAudioTrack, 2);
                                        needSeek = true;
                                    }
                                    // A saved subtitle track takes priority over an external
                                    // subtitle file. The file is considered only when no track
                                    // index is stored.
                                    if (subTrack >= 0) {
                                        act.selectTrack(subTrack, 3);
                                        needSeek = true;
                                    } else {
                                        String subPathFile = act.localPrefs.getString(act.currentPath + "subpathfile", "sbflemis");
                                        // When the stored path still equals the default marker
                                        // string, no external file was chosen, so findSubtitleFile
                                        // searches for one for this path. Otherwise the stored
                                        // path is loaded directly.
                                        if (subPathFile.equals("sbflemis")) {
                                            String srtFile = MediaUtils.findSubtitleFile(act, act.currentPath);
                                            // A result must be non-null and longer than 3
                                            // characters before it is loaded.
                                            if (srtFile != null && srtFile.length() > 3) {
                                                act.loadSubtitle(srtFile);
                                            }
                                        } else {
                                            act.loadSubtitle(subPathFile);
                                        }
                                    }
                                    // seekForward runs once whenever at least one saved track was
                                    // selected.
                                    if (needSeek) {
                                        act.videoView.seekForward();
                                    }
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                        break;
                    case 57:
                        // 恢复视频比例
                        if (!act.isFinishing() && act.videoView != null && act.localPrefs != null) {
                            // The key includes getDisplayRotation, so one file can keep a
                            // different ratio for each rotation.
                            String ratioKey = act.currentPath + "video_ratio" + VideoActivity.getDisplayRotation();
                            RatioSelector rs = act.videoView.renderView;
                            // The default is the view's current aspectRatio when a renderView
                            // exists and that value is not -1. Otherwise it is 0.
                            int defaultRatio = (rs != null && act.videoView.aspectRatio != -1) ? act.videoView.aspectRatio : 0;
                            int savedRatio = act.localPrefs.getInt(ratioKey, defaultRatio);
                            RatioSelector rs2 = act.videoView.renderView;
                            // A stored -1 leaves the current ratio as it is. A missing renderView
                            // skips the restore.
                            if (rs2 != null && savedRatio != -1) {
                                rs2.setAspectRatio(savedRatio);
                                // Recorded in the view too, so the size button cycles on from it.
                                act.videoView.aspectRatio = act.videoView.displayRotation = savedRatio;
                            }
                        }
                        break;
                    case 58:
                        VideoActivity.updatePlayState(act);
                        break;
                    case 59:
                        // 更新播放状态和重置隐藏计时器
                        VideoActivity.updatePlayState(act);
                        // The hide timer is restarted only while the controls are visible, and the
                        // play state is refreshed around that step.
                        if (!act.isFinishing()) {
                            if (act.controlsVisible) {
                                act.restartControlsTimer(false);
                            }
                        }
                        VideoActivity.updatePlayState(act);
                        break;
                    case 60:
                        // 重新应用音频效果（如果开启了声音均衡器设置）
                        if (!act.isFinishing()) {
                            String audioFilter = VideoActivity.audioFilter;
                            // Effects are reapplied only when MyApplication.audioEffectsApplied is
                            // true and the "vd_eq" preference is on.
                            if (MyApplication.audioEffectsApplied && act.videoView != null
                                    && act.localPrefs.getBoolean("vd_eq", false)) {
                                try {
                                    Gson gson = new Gson();

                                    // Gson returns null for an empty or missing "eqKey" string. In
                                    // that case a default band is built for each index from 0 to
                                    // BAND_COUNT - 1.
                                    EqualizerPreset eqPreset = gson.fromJson(act.localPrefs.getString("eqKey", ""), new EqualizerTypeToken().getType());
                                    ArrayList activeBands;
                                    if (eqPreset == null) {
                                        activeBands = new ArrayList<>();
                                        for (int i = 0; i < EqualizerConfig.BAND_COUNT; i++) {
                                            activeBands.add(new EqualizerBand(i));
                                        }
                                    } else {
                                        activeBands = eqPreset.bands;
                                    }

                                    // Without a stored bass state, both strength and level stay 0.
                                    BassBoostState bassState = gson.fromJson(act.localPrefs.getString("basKey", ""), new BassBoostTypeToken().getType());
                                    int bassBoostVal = 0;
                                    int bassLevelVal = 0;
                                    if (bassState != null) {
                                        bassBoostVal = bassState.strength;
                                        bassLevelVal = bassState.level;
                                    }

                                    // The bands and the bass values go to applyAudioEffects
                                    // together with the fixed arguments true and 0.
                                    act.applyAudioEffects(activeBands, true, 0, bassBoostVal, bassLevelVal);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case 63:
                        // 保存最后播放信息
                        if (act.currentPath != null) {
                            // The record is written only for a path that exists on disk. The
                            // duration stays 0 when no player exists.
                            File f = new File(act.currentPath);
                            if (f.exists()) {
                                long totalDuration = 0L;
                                if (act.videoView.mediaPlayer != null) {
                                    totalDuration = act.getMediaDuration();
                                }
                                SharedPreferences prefs = act.localPrefs;
                                String path = act.currentPath;
                                int lastPlayed = act.playlistIndex;
                                // Combines playlistIndex, the duration and the path into one
                                // LastPlayed, which is stored as JSON under "lastplyed".
                                LastPlayed lNew = new LastPlayed(lastPlayed, totalDuration, path);
                                HashMap map = MediaFiles.boundServices;
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("lastplyed", new Gson().toJson(lNew));
                                // apply writes asynchronously. The recent-list refresh is posted
                                // 500 ms later on a new Handler, which binds to the looper of the
                                // thread running this callback.
                                editor.apply();
                                new Handler().postDelayed(new RecentListRefresher(), 500L);
                            }
                        }
                        break;
                    case 64:
                        // 隐藏所有指示器
                        if (act.forwardIcon != null && act.forwardIcon.getVisibility() == View.VISIBLE) {
                            act.forwardIcon.startAnimation(AnimationUtils.loadAnimation(act, android.R.anim.fade_out));
                            app.util.MediaUtils.setViewVisibility(act.forwardIcon, 4);
                        }
                        if (act.rewindIcon != null && act.rewindIcon.getVisibility() == View.VISIBLE) {
                            act.rewindIcon.startAnimation(AnimationUtils.loadAnimation(act, android.R.anim.fade_out));
                            app.util.MediaUtils.setViewVisibility(act.rewindIcon, 4);
                        }
                        if (act.infoPlayIcon != null && act.infoPlayIcon.getVisibility() == View.VISIBLE) {
                            act.infoPlayIcon.startAnimation(AnimationUtils.loadAnimation(act, android.R.anim.fade_out));
                            app.util.MediaUtils.setViewVisibility(act.infoPlayIcon, 4);
                        }
                        break;
                    case 66: {
                        String audioFilter = VideoActivity.audioFilter;
                        act.handleAbRepeat();
                        break;
                    }
                    case 67:
                        // 恢复播放速度
                        if (!act.isFinishing() && VideoActivity.playbackSpeed != 1.0f) {
                            act.setPlaybackSpeed(VideoActivity.playbackSpeed);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }

            case 2: { // ABVideoView 的延迟跳转
                // Seeks to the view's last_pts, only when the view's appContext activity is not
                // finishing and the player is in a playback state, then clears pendingSeek.
                // appContext must be an Activity for the cast to succeed.
                if (msg.what == 34) {
                    ABVideoView view = (ABVideoView) target;
                    if (!((Activity) view.appContext).isFinishing()) {
                        long pos = view.last_pts;
                        if (view.isInPlaybackState()) {
                            view.mediaPlayer.seekTo(pos);
                            view.pendingSeek = 0;
                        }
                    }
                }
                return true;
            }

            case 3: { // ABVideoView_flot 跳回开头
                // Seeks to the start and resets bufferSize. Unlike the other branches, this one
                // does not check whether an activity is finishing.
                if (msg.what == 34) {
                    ABVideoView_flot view = (ABVideoView_flot) target;
                    int[] aspectRatios = ABVideoView_flot.ASPECT_RATIOS;
                    if (view.isInPlaybackState()) {
                        view.mediaPlayer.seekTo(0L);
                        view.bufferSize = 0;
                    }
                }
                return true;
            }

            default: { // ABVideoView_xtract（默认分支）
                int what = msg.what;
                // Seeks to the start and clears pendingSeek, but only while the context activity
                // is not finishing and the view is in a playback state.
                if (what == 34) {
                    ABVideoView_xtract view = (ABVideoView_xtract) target;
                    if (!((Activity) view.context).isFinishing() && view.isInPlaybackState()) {
                        view.mediaPlayer.seekTo(0L);
                        view.pendingSeek = 0;
                    }
                } else if (what == 35) {
                    ABVideoView_xtract view = (ABVideoView_xtract) target;
                    if (view.isActuallyPlaying()) {
                        int pos = 0;
                        if (view.isInPlaybackState()) {
                            // The position stays 0 outside a playback state, so the poll reposts
                            // instead of pausing.
                            pos = (int) view.mediaPlayer.getCurrentPosition();
                        }
                        long tailIntervalPls = view.progressIntervalMs;
                        if (pos < tailIntervalPls) {
                            Handler h = view.handler;
                            h.sendMessageDelayed(h.obtainMessage(35), 500L);
                        } else {
                            if (view.isInPlaybackState()) {
                                view.mediaPlayer.seekTo(tailIntervalPls);
                                view.pendingSeek = 0;
                            }
                            view.pause();
                        }
                    }
                }
                return true;
            }
        }
    }
}
