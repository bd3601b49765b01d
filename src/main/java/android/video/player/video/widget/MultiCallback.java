package android.video.player.video.widget;

import analytics.EventLogger;
import analytics.EventLoggerImpl;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;

import player.api.StringLookup;

import clock.SystemUtils;

import com.google.android.gms.tasks.Task;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import crash.AlbumsActionModeCallback;
import crash.CrashController;
import crash.UncaughtExceptionTask;

import download.StreamOpener;
import download.UriScheme;

import events.EventReceiver;

import factory.InstanceFactory;

import app.file.RenderSurface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import app.json.JsonDataEncoder;
import app.json.JsonWriterConfig;

import app.playlist2.PlaylistDao2;

import provider.ValueProvider;

import scheduler.SchedulerFlag;
import scheduler.SchedulerSettings;

import app.model.ScrollPosition;

import transport.Priority;

/**
 * One class serving several interfaces. Each method casts target to the type it needs, so target
 * must match the method actually called, or a ClassCastException follows. The kind field affects
 * only toString.
 */
public final class MultiCallback implements PathListener, StringLookup, ValueProvider, EventReceiver, StreamOpener {
    public final int kind;
    public final Object target;

    public MultiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // player.api.StringLookup
    public final String lookup(String str) {
        MediaFormat mediaFormat = (MediaFormat) this.target;
        // A null format returns null for every key instead of throwing.
        if (mediaFormat == null) {
            return null;
        }
        return mediaFormat.getString(str);
    }

    public final void writeTo(Object obj, Writer writer) throws IOException {
        JsonWriterConfig jsonWriterConfig = (JsonWriterConfig) this.target;
        JsonDataEncoder jsonDataEncoder = new JsonDataEncoder(writer, jsonWriterConfig.objectEncoders, jsonWriterConfig.valueEncoders, jsonWriterConfig.fallbackEncoder, jsonWriterConfig.ignoreNullValues);
        jsonDataEncoder.encodeObject(obj);
        jsonDataEncoder.checkOpen();
        // Output is flushed, but the writer is left open; the caller owns it.
        jsonDataEncoder.writer.flush();
    }

    public final void applyCropRect(RectF rectF) {
        UCropView uCropView = (UCropView) this.target;
        GestureCropImageView gestureCropImageView = uCropView.m;
        gestureCropImageView.getClass();
        // The aspect ratio comes from the rect, e.g. 400 × 300 gives 1.333. A zero height gives
        // Infinity, or NaN when the width is also zero.
        gestureCropImageView.D = rectF.width() / rectF.height();
        gestureCropImageView.B.set(rectF.left - gestureCropImageView.getPaddingLeft(), rectF.top - gestureCropImageView.getPaddingTop(), rectF.right - gestureCropImageView.getPaddingRight(), rectF.bottom - gestureCropImageView.getPaddingBottom());
        Drawable drawable = gestureCropImageView.getDrawable();
        // Without a drawable there are no intrinsic dimensions to pass, so this step is skipped.
        if (drawable != null) {
            gestureCropImageView.i(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        gestureCropImageView.l(true);
    }

    /**
     * Ignores both the file and the scroll position.
     */
    @Override // android.video.player.video.widget.PathListener
    public final void handleFile(File file, ScrollPosition scrollPosition) {
    }

    public final void recordUncaught(PlaylistDao2 priority, Thread thread, Throwable throwable) {
        CrashController crashController = (CrashController) this.target;
        // Locking on the controller makes concurrent uncaught exceptions record one at a time,
        // with the await happening inside the lock.
        synchronized (crashController) {
            Objects.toString(throwable);
            thread.getName();
            Log.isLoggable("FirebaseCrashlytics", 3);
            // The timestamp is taken before submission, so it marks the moment of capture, not
            // when the worker runs.
            long currentTimeMillis = System.currentTimeMillis();
            Task task = crashController.worker.submit(new UncaughtExceptionTask(crashController, currentTimeMillis, throwable, thread, priority));
            // Failures while awaiting the task are ignored, so recording a crash does not throw
            // from here.
            try {
                AlbumsActionModeCallback.await(task);
            } catch (Exception ignored) {
            }
        }
    }

    @Override // download.StreamOpener
    public final InputStream openStream(Object obj, String str) {
        int ordinal = UriScheme.fromUri(str).ordinal();
        // URI schemes with ordinal 0 or 1 are refused with IllegalStateException. All others go to
        // the wrapped opener.
        if (ordinal == 0 || ordinal == 1) {
            throw new IllegalStateException();
        }
        return ((StreamOpener) this.target).openStream(obj, str);
    }

    @Override // provider.ValueProvider
    public final Object get() {
        // Builds one schedule per priority: HIGHEST with delta 1000, DEFAULT with 30000, and
        // VERY_LOW with 86400000 plus DEVICE_IDLE. All three share a maxAllowedDelay of 86400000.
        SystemUtils systemUtils = (SystemUtils) ((InstanceFactory) this.target).get();
        HashMap hashMap = new HashMap();
        Priority priority = Priority.DEFAULT;
        RenderSurface builder = new RenderSurface(0);
        Set emptySet = Collections.emptySet();
        if (emptySet != null) {
            builder.flags = emptySet;
            builder.delta = 30000L;
            builder.maxAllowedDelay = 86400000L;
            hashMap.put(priority, builder.build());
            Priority priority2 = Priority.HIGHEST;
            RenderSurface builder2 = new RenderSurface(0);
            Set emptySet2 = Collections.emptySet();
            if (emptySet2 != null) {
                builder2.flags = emptySet2;
                builder2.delta = 1000L;
                builder2.maxAllowedDelay = 86400000L;
                hashMap.put(priority2, builder2.build());
                Priority priority3 = Priority.VERY_LOW;
                RenderSurface builder3 = new RenderSurface(0);
                Set emptySet3 = Collections.emptySet();
                if (emptySet3 != null) {
                    builder3.flags = emptySet3;
                    builder3.delta = 86400000L;
                    builder3.maxAllowedDelay = 86400000L;
                    Set unmodifiableSet = Collections.unmodifiableSet(new HashSet(Arrays.asList(SchedulerFlag.DEVICE_IDLE)));
                    if (unmodifiableSet != null) {
                        builder3.flags = unmodifiableSet;
                        hashMap.put(priority3, builder3.build());
                        // A null clock is reported only after all three entries are built.
                        if (systemUtils == null) {
                            throw new NullPointerException("missing required property: clock");
                        }
                        // Every Priority constant needs an entry. Only three are added, so if
                        // Priority has more values this throws IllegalStateException.
                        if (hashMap.keySet().size() >= Priority.values().length) {
                            new HashMap();
                            return new SchedulerSettings(systemUtils, hashMap);
                        }
                        throw new IllegalStateException("Not all priorities have been configured");
                    }
                    throw new NullPointerException("Null flags");
                }
                throw new NullPointerException("Null flags");
            }
            throw new NullPointerException("Null flags");
        }
        throw new NullPointerException("Null flags");
    }

    /**
     * Forwards the bundle unchanged to the event logger under fixed labels.
     */
    @Override // events.EventReceiver
    public final void onEvent(Bundle bundle) {
        ((EventLoggerImpl) ((EventLogger) this.target)).log("clx", bundle, "_ae");
    }

    @Override
    public final String toString() {
        // Only kind 1 holds a MediaFormat, printed as ClassName{format} or ClassName{null}. Other
        // kinds use Object's default form.
        switch (this.kind) {
            case 1:
                StringBuilder sb = new StringBuilder(128);
                sb.append(MultiCallback.class.getName());
                sb.append('{');
                MediaFormat mediaFormat = (MediaFormat) this.target;
                if (mediaFormat != null) {
                    sb.append(mediaFormat.toString());
                } else {
                    sb.append("null");
                }
                sb.append('}');
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
