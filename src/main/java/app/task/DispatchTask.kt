/*
 * Bundles many unrelated callbacks into one Runnable type, chosen by an integer index fixed at
 * construction and applied to a single payload object. run executes exactly one branch: refreshing
 * now-playing views, posting string events on the default EventBus, finishing activities,
 * restoring equalizer or audio-trimmer state, or nudging widgets. Branches 16 and 17 repost this
 * same instance, so one object can drive a repeating loop, while the loop state lives on the
 * payload. Many branches test isFinishing first, so nothing is done for an activity that is
 * already closing.
 */
package app.task

import android.app.Activity
import android.video.player.activity.MainActivity
import android.video.player.activity.fayalaccess
import android.video.player.activity.fayalaccessaudio
import android.video.player.activity.poottukafiles
import android.video.player.audio.activ.EqualizerActivity
import android.video.player.sakalam.FragmentDrawer
import android.video.player.video.widget.DelayedClickListener
import android.video.player.video.widget.folderPath
import android.video.player.widgets.RepeatingImageButton
import android.video.player.widgets.Vis
import android.view.View
import android.widget.RadioButton
import app.player.ui.NumLockDialog
import org.greenrobot.eventbus.EventBus
import app.media.actions.MusicUtils
import app.thumbnail.FramePreviewLoader
import app.trimmer.DialogResultTask
import app.trimmer.TextWatchListener
import com.admob.ads.ServiceUtils
import uplayer.video.player.R

/**
 * Runs the action picked by index; obj must be the type that branch casts it to, or run throws
 * ClassCastException. Unlisted indexes, including 18, do nothing.
 */
class DispatchTask(@JvmField val index: Int, @JvmField val obj: Any?) : Runnable {

    override fun run() {
        when (index) {
            // Same refresh as branch 1, except the connection flag comes from
            // castManager.isConnected() with no null test on castManager.
            0 -> {
                with(obj as PlaylistCallback) {
                    // The whole refresh is skipped once the activity is finishing, so views of a
                    // closing activity are left alone.
                    if (!(target as MainActivity).isFinishing()) {
                        MusicUtils.updateNowPlayingView(
                            (target as MainActivity).prefs,
                            (target as MainActivity),
                            (target as MainActivity).castManager.isConnected(),
                            (target as MainActivity).nowPlayingView,
                            (target as MainActivity).castMiniView
                        )
                        (target as MainActivity).pendingRefresh = true
                    }

                }
            }
            1 -> {
                with(obj as PlaylistCallback) {
                    if (!(target as MainActivity).isFinishing()) {
                        // The cast flag is false when castManager is null, so a missing cast
                        // manager counts as not connected.
                        MusicUtils.updateNowPlayingView((target as MainActivity).prefs,
                            (target as MainActivity),
                            ((target as MainActivity).castManager != null && (target as MainActivity).castManager.isConnected()),
                            (target as MainActivity).nowPlayingView,
                            (target as MainActivity).castMiniView)
                        (target as MainActivity).pendingRefresh = true
                    }
                }
            }
            2 -> {
                // Posts the string event with no payload; obj is not read in this branch.
                EventBus.getDefault().post("thmclr")
            }
            3 -> {
                with(obj as fayalaccess) {
                    if (!this.isFinishing()) {
                        // The event is posted before finish(), and any Throwable from posting is
                        // printed and swallowed so finish() still runs.
                        try {
                            EventBus.getDefault().post("fileren")
                        } catch (ex: Throwable) {
                            ex.printStackTrace()
                        }
                        finish()
                    }

                }
            }
            4 -> {
                // Same post-then-finish flow as branch 3, on a fayalaccessaudio.
                with(obj as fayalaccessaudio) {
                    if (!this.isFinishing()) {
                        try {
                            EventBus.getDefault().post("fileren")
                        } catch (ex: Throwable) {
                            ex.printStackTrace()
                        }
                        finish()
                    }

                }
            }
            5 -> {
                // Here obj is a MediaLockTask, and the activity that is checked and finished is
                // its target, cast to poottukafiles.
                with(obj as MediaLockTask) {
                    if (!(target as poottukafiles).isFinishing()) {
                        try {
                            EventBus.getDefault().post("fileren")
                        } catch (ex: Throwable) {
                            ex.printStackTrace()
                        }
                        (target as poottukafiles).finish()
                    }

                }
            }
            6 -> {
                // Like branch 2, posts an event and ignores obj.
                EventBus.getDefault().post("filedel")
            }
            7 -> {
                with(obj as EqualizerActivity) {
                    if(!this.isFinishing()) {
                        // Reloads the flag from the eqkey preference, defaulting to false when the
                        // key is absent, and mirrors it on the switch.
                        eqEnabled = prefs.getBoolean("eqkey", false)
                        if (eqSwitch != null) {
                            eqSwitch!!.setChecked(eqEnabled)
                            // Layout and controls are made visible whatever eqEnabled holds;
                            // eqControls has no null test, so it must be set whenever eqLayout is.
                            if (eqLayout != null) {
                                eqLayout!!.setVisibility(View.VISIBLE)
                                eqControls!!.setVisibility(View.VISIBLE)
                            }
                        }
                    }
                }
            }

            9 -> {
                with(obj as TextWatchListener) {
                    // The default bitrate is read up front, so the fallbacks below do not depend
                    // on audioData.
                    val audioEditor = editor
                    val defaultBitrate = audioEditor.bitrateDefault
                    try {
                        // Everything below needs decoded audio; when audioData is null this branch
                        // does nothing.
                        if (audioEditor.audioData != null) {
                            audioEditor.waveform.setSoundFile(audioEditor.audioData!!)
                            audioEditor.waveform.setDensity(audioEditor.density)
                            // Read after setSoundFile and setDensity, so it comes from the newly
                            // loaded waveform.
                            audioEditor.maxPosition = audioEditor.waveform.getMaxPosition()

                            audioEditor.lastDisplayedStartPos = -1
                            audioEditor.lastDisplayedEndPos = -1
                            audioEditor.draggingMarker = false
                            audioEditor.scrollOffset = 0
                            audioEditor.targetOffset = 0
                            audioEditor.scrollVelocity = 0

                            // Seconds become pixels as zoomFactor × seconds × sampleRate /
                            // samplesPerFrame, plus 0.5 so the truncating toInt rounds to nearest.
                            val zoomFactor = audioEditor.waveform.zoomFactors[audioEditor.waveform.zoomLevel]
                            // The start uses 0 seconds, so trimStartPx is always 0 (0.5 truncates
                            // to 0).
                            audioEditor.trimStartPx =
                                (0.5 + zoomFactor * (0.0).toDouble() * audioEditor.waveform.sampleRate / audioEditor.waveform.samplesPerFrame).toInt()
                            // The end aims at 15 seconds; e.g. zoomFactor 1.0, sampleRate 44100,
                            // samplesPerFrame 1024 gives 645.996 + 0.5, which truncates to 646 px.
                            audioEditor.trimEndPx =
                                (0.5 + zoomFactor * (15.0).toDouble() * audioEditor.waveform.sampleRate / audioEditor.waveform.samplesPerFrame).toInt()
                            // Clamps the end to the waveform length, so audio shorter than 15
                            // seconds ends at its last position.
                            if (audioEditor.trimEndPx > audioEditor.maxPosition) {
                                audioEditor.trimEndPx = audioEditor.maxPosition
                            }

                            // trimEndPx is 0 only when maxPosition is 0 or the 15-second end
                            // rounds to 0; then trim mode 683 is set, the mode radio buttons are
                            // disabled and trimming is started.
                            if (audioEditor.trimEndPx == 0) {
                                audioEditor.trimMode = 683
                                for (i in 0 until audioEditor.trimModeGroup.childCount) {
                                    (audioEditor.trimModeGroup.getChildAt(i) as RadioButton).isEnabled = false
                                }
                                // Without a cmdService, binds first with the editor passed twice;
                                // otherwise starts the trim directly.
                                if (audioEditor.cmdService == null) {
                                    ServiceUtils.bindToService(audioEditor, audioEditor)
                                } else {
                                    audioEditor.startTrimService()
                                }
                            } else {
                                audioEditor.saveProgressView?.setVisibility(View.GONE)
                                // Gives text such as "44100 Hz, 128 kbps, " followed by the
                                // formatted maxPosition and the seconds string.
                                audioEditor.infoTextValue = (audioEditor.audioData!!.getSampleRate()
                                    .toString() + " Hz, "
                                        + audioEditor.audioData!!.getAvgBitrateKbps().toString() + " kbps, "
                                        + audioEditor.formatTime(audioEditor.maxPosition) + " "
                                        + audioEditor.getString(R.string.seconds))
                                audioEditor.infoText.setText(audioEditor.infoTextValue)

                                // Uses the file's average kbps when positive, else the default,
                                // e.g. 128 gives "-b:a 128k"; an exception while reading it also
                                // falls back to the default.
                                try {
                                    if (audioEditor.audioData!!.getAvgBitrateKbps() > 0) audioEditor.bitrateOption =
                                        "-b:a " + audioEditor.audioData!!.getAvgBitrateKbps() + "k" else audioEditor.bitrateOption =
                                        "-b:a " + defaultBitrate + "k"
                                } catch (e: Exception) {
                                    audioEditor.bitrateOption = "-b:a " + defaultBitrate + "k"
                                }
                                // Markers and labels are refreshed last, after trim positions and
                                // bitrate are set.
                                audioEditor.updateMarkers()
                                audioEditor.updateTimeLabels()
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception while loading is printed and swallowed, leaving whatever
                        // fields were set before it in place.
                        e.printStackTrace()
                    }

                }

            }

            10 -> {
                with(obj as FragmentDrawer) {
                    drawerToggle.syncState()
                }
            }

            11 -> {
                // Nothing to do for this action
            }
            12 -> {
                try {
                    with(obj as DialogResultTask) {
                        // Unlike the other branches, a wrong obj type is caught here too, since
                        // the cast sits inside the try; a non-NumLockDialog owner or a null dialog
                        // is likewise printed.
                        val lockDialog = owner as NumLockDialog
                        if (lockDialog.activity != null && !lockDialog.activity!!.isFinishing) {
                            // The success event is posted before the dialog is dismissed, and only
                            // while its activity is attached and not finishing.
                            EventBus.getDefault().post("passsucces")
                            lockDialog.dialog!!.dismiss()
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            13 -> {
                with(obj as FramePreviewLoader) {
                    // When imageView is null nothing happens.
                    imageView?.setImageBitmap(frame)
                }
            }

            14 -> {
                with(obj as DelayedClickListener) {
                    // Uses non-short-circuit and, so isPaused is read even for a finishing
                    // activity; appContext must be an Activity or the cast throws.
                    if (!(this.view.appContext as Activity).isFinishing and !this.view.isPaused) {
                        this.view.seekTo(0)
                    }
                }
            }

            15 -> {
                with(obj as folderPath) {
                    // x goes to the maximum scroll amount, while y is set to getTop(), the view's
                    // offset in its parent rather than a scroll value.
                    pathScroll.scrollTo(pathScroll.getMaxScrollAmount(), pathScroll.getTop());
                }
            }
            16 -> {
                // Reposts this same runnable, so repeats continue every repeatInterval ms until the
                // button is released.
                with(obj as RepeatingImageButton) {
                    // One repeat step runs before the pressed check, so a release still gets this
                    // last step.
                    repeat(false);
                    if (isPressed) {
                        // The key is still pressed
                        postDelayed(this@DispatchTask, repeatInterval);
                    }
                }
            }
            17 -> {
                // Keeps redrawing for the first frames; frame 1 clears the waveform
                with(obj as Vis) {
                    // Redraws on every run, including the one that stops the loop.
                    invalidate()
                    // Reposts every 100 ms while frame is below 10; e.g. starting from 0, runs
                    // with frames 0 to 9 repost, and the run with frame 10 only redraws.
                    if (frame < 10) {
                        if (frame == 1) {
                            // A fresh 96-byte zeroed array replaces any earlier waveform.
                            waveform = ByteArray(96)
                            for (i in 0..95)
                                waveform!![i] = 0
                        }
                        // handler is the view's own, which is null while the view is detached.
                        handler.postDelayed(this@DispatchTask, 100)
                    }
                    // The counter advances after the check, so frame 1 is seen on the second run
                    // when starting from 0.
                    frame++
                }
            }
        }
    }
}
