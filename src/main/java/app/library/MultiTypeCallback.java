package app.library;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.video.player.extras.OnItemClickCallback;
import android.video.player.video.activity.VideoActivity;
import android.video.player.video.services.VideoPlaybackService;
import android.video.player.video.widget.FileCallback;
import android.video.player.video.widget.MediaFormatLookup;
import android.view.View;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AnalyticsListener;
import app.core.CrashController;
import app.core.CrashCore;
import app.core.CrashReporter;
import app.core.LogWriteTask;
import app.errors.ErrorListener;
import app.fragments.TaskHolder;
import app.holder.SourceHolder;
import app.inject.ContextProvider;
import app.io.WrappedStream;
import app.model.ScrollPosition;
import app.player.track.DataSource;
import player.api.StringLookup;
import player.api.TrackInfo;
import app.provider.ValueProvider;
import app.source.IndexedSource;
import app.storage.Header;
import app.stream.StreamOpener;
import app.stream.StreamType;
import app.tabs.TabTitleProvider;

import uplayer.video.player.R;

/**
 * Multi-purpose callback: {@code type} selects the role and {@code obj} holds the object it works on.
 */
public final class MultiTypeCallback implements OnItemClickCallback, TrackInfo, FileCallback, TabTitleProvider,
        DataSource, ValueProvider, IndexedSource, ErrorListener, Continuation, SuccessContinuation, OnSuccessListener,
        OnFailureListener, OnCanceledListener, StreamOpener, AnalyticsListener {

    /**
     * Values used here: 0 queue item click, 3 default, 4 track info in toString, 8 ignores task
     * results, 11 latch, 12 bundle, 16 source holder, 18 bytes read from a file.
     */
    public int type;
    public Object obj;

    @Override
    public final Object then(Task task) {
        // Both branches call handleTaskResult, which does nothing when type is 8.
        switch (type){
            case 8:
                handleTaskResult(task);
                return null;

            default:
                handleTaskResult(task);
                return null;

        }

    }

    /**
     * Ignores its input and returns a task that is already complete with true.
     */
    @Override
    public final Task then(Object o) {
        return Tasks.forResult(true);
    }

    @Override
    public final void onItemClicked(int position, View v) {
        // obj must be a VideoQueueFragment hosted by a VideoActivity. Any exception, such as a
        // position outside pathList, is printed, and the queue is still dismissed afterwards.
        VideoActivity activity = (VideoActivity) ((VideoQueueFragment) obj).getActivity();
        try {
            activity.currentIndex = position;
            activity.currentPath = (String) activity.pathList.get(position);
            activity.releasePlayer();
            activity.openVideo(activity.currentPath);
            // Playback restarts only if the player was not paused, so a paused player stays paused
            // on the new item.
            if (!activity.isPaused) {
                activity.startPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((VideoQueueFragment) obj).dismiss();

    }

    @Override
    public final void handleFile(File file, ScrollPosition scrollPosition) {

    }

    @Override
    public final void attachLogger(CrashReporter crashReporter) {
        // Stores the reporter so onEvent can forward events. The isLoggable result is not used.
        obj = crashReporter;
        Log.isLoggable("FirebaseCrashlytics", 3);

    }

    /**
     * Success, failure and cancellation all count down the same latch, so a thread waiting on it
     * wakes on any outcome.
     */
    @Override
    public final void onSuccess(Object o) {
        ((CountDownLatch)obj).countDown();
    }

    /**
     * Every type except 8 expects obj to be a TaskHolder and hands a value from the task to its
     * completion source.
     */
    public final void handleTaskResult(Task task) {
        switch (type) {
            case 8:
                break;
            default:
                if (task.p()) {
                    ((TaskCompletionSource) ((TaskHolder) obj).completionSource).b(task.m());
                } else {
                    ((TaskCompletionSource) ((TaskHolder) obj).completionSource).a(task.l());
                }

        }
    }

    /**
     * Type 3 with obj left null.
     */
    public MultiTypeCallback() {
        this(3, 0);
    }

    public MultiTypeCallback(int type, int obj) {
        this.type = type;
    }

    /**
     * Type 11 gets a new latch with count 1, type 12 a new Bundle, and every other type a null
     * obj.
     */
    public MultiTypeCallback(int type) {
        this.type = type;

        switch (type) {
            case 11:
                obj = new CountDownLatch(1);
                break;
            case 12:
                obj = new Bundle();
                break;
            default:
                obj = null;
        }

    }

    /**
     * The argument is ignored. The result is a type 11 instance whose obj is a new one-count
     * latch.
     */
    public MultiTypeCallback(Object o) {
        this(11);
    }

    public MultiTypeCallback(SourceHolder holder) {
        this(16, holder);
    }

    public MultiTypeCallback(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    /**
     * Type 18. Reads exactly header.length bytes from the file's current position into the array
     * that getData returns. readFully throws if fewer bytes remain.
     */
    public MultiTypeCallback(Header header, RandomAccessFile file) throws IOException {
        this.type = 18;
        byte[] data = new byte[header.length];
        this.obj = data;
        file.readFully(data);
    }

    /**
     * Builds JSON such as {"name":"play","parameters":{"id":3}}. An empty bundle gives an empty
     * parameters object, and keys with null values are left out.
     */
    public static String eventToJson(Bundle bundle, String event) throws JSONException {
        JSONObject result = new JSONObject();
        JSONObject parameters = new JSONObject();

        for (String key : bundle.keySet()) {
            parameters.put(key, bundle.get(key));
        }
        result.put("name", event);
        result.put("parameters", parameters);

        return result.toString();
    }

    @Override
    public final void onEvent(String event, Bundle params) {
        // Does nothing until a reporter is attached. The timestamp is in milliseconds since
        // core.startTime, and the write is queued on the controller's worker. A JSONException
        // drops the event silently.
        CrashReporter crashReporter = (CrashReporter) obj;
        if (crashReporter != null) {
            try {
                String message = "$A$:" + eventToJson(params, event);
                CrashCore core = crashReporter.core;
                long timestamp = System.currentTimeMillis() - core.startTime;
                CrashController controller = core.controller;
                LogWriteTask command = new LogWriteTask(controller, timestamp, message);
                controller.worker.submit(command);
            } catch (JSONException e) {

            }
        }

    }

    @Override
    public final StringLookup getFormat2() {
        MediaFormat format2;
        if (obj == null)
            return null;
        format2 = ((android.media.MediaPlayer.TrackInfo) obj).getFormat();

        if (format2 == null)
            return null;
        return new MediaFormatLookup(1, format2);
    }

    @Override
    public final byte[] getData() {
        return (byte[]) obj;

    }

    @Override
    public final int getIntAt(int index) {
        // The index wraps around: with length 4, index 6 reads element 2. A negative index gives a
        // negative remainder and throws, and an empty array throws ArithmeticException.
        return ((int[]) obj)[index % ((int[]) obj).length];
    }

    @Override
    public final void onFailure(Exception e) {
        ((CountDownLatch) obj).countDown();
    }

    @Override
    public final Object get() {
        // A null package name is turned into a NullPointerException, so callers never receive
        // null.
        String packageName = ((Context) ((ContextProvider) obj).get()).getPackageName();
        if (packageName == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return packageName;
    }

    @Override
    public final void playNext() {
        // playerState is set to 5 before any branch runs. Autoplay defaults to true when the
        // preference is unset.
        VideoPlaybackService service = (VideoPlaybackService) obj;
        service.playerState = 5;
        try {
            String key = service.getString(R.string.key_autoplaynxt);
            boolean autoPlay = service.defaultPrefs.getBoolean(key, true);
            if (autoPlay) {
                if (service.currentIndex == service.playlist.size() - 1) {
                    // With repeat-all on the last item, the indices and history are reset before
                    // playNext so playback starts over. Otherwise playback stops.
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
        // Only type 4 prints the track; other types use the default Object form.
        switch (type) {
            case 4:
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
        // Returns 0 when there is no track.
        if (obj == null) {
            return 0;
        }

        return ((MediaPlayer.TrackInfo) obj).getTrackType();
    }

    @Override
    public final String getLanguage2() {
        // Returns the track's toString, or the text "null" when there is no track.
        if (obj != null)
            return ((android.media.MediaPlayer.TrackInfo) obj).toString();
        else
            return "null";
    }

    @Override
    public final String getLabel() {
        // Returns the track language, or "und" when there is no track.
        if (obj == null)
            return "und";
        else
            return ((android.media.MediaPlayer.TrackInfo) obj).getLanguage();
    }

    @Override
    public final void onCanceled() {
        ((CountDownLatch) obj).countDown();
    }

    @Override
    public final InputStream openStream(Object source, String s) {
        // Delegates to the wrapped opener in obj. Only streams whose type has ordinal 0 or 1 are
        // wrapped; all others are returned unchanged.
        InputStream inputStream = ((StreamOpener) obj).openStream(source, s);

        int ordinal = StreamType.forName(s).ordinal();
        if (ordinal != 0 && ordinal != 1) {
            return inputStream;
        }
        return new WrappedStream(inputStream);
    }

}
