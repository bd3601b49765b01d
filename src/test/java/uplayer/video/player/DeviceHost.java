package uplayer.video.player;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.video.player.audio.activ.Audio_preview;
import android.video.player.audio.service.MediaPlaybackService;
import android.video.player.video.services.VideoPlaybackService;

import com.admob.ads.CmdService;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import androidx.preference.PreferenceManager;

import host.media.MediaStoreProvider;
import host.subtitles.SubtitleServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, shared by the launcher and the tests: the device storage, the MediaStore
 * stand-in over it, what the media player and metadata retriever know of its files, and the
 * storage permission. The device's equalizer is DeviceEqualizer.
 */
public final class DeviceHost {

    private DeviceHost() {
    }

    /** Puts the device storage at dir, registers the MediaStore stand-in and the device's media player. */
    public static void setUp(Path storage, boolean grantStorage) {
        // the device's clock shows today's date (Robolectric's starts near zero)
        long behind = System.currentTimeMillis() - SystemClock.uptimeMillis();
        if (behind > 0) ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(behind));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        ShadowEnvironment.addExternalDir(storage.toString());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // the player reads the length of whatever file it is given (the retriever: DeviceHost.Retriever)
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File f = file(source);
            return f == null ? null : new ShadowMediaPlayer.MediaInfo((int) read(f)[0], 0);
        });
        Application application = RuntimeEnvironment.getApplication();
        if (grantStorage) {
            shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
        }
        // all-files access, as the user gives it (or not) in the system settings
        shadowOf(application.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.strOpToOp(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE),
                application.getApplicationInfo().uid, application.getPackageName(),
                grantStorage ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        for (Class<? extends Service> service : new Class[]{MediaPlaybackService.class,
                VideoPlaybackService.class, CmdService.class}) {
            bindable(application, service);
        }
    }

    /** The online subtitle service: the stand-in server on folder, the app's subtitle_server setting at its url. */
    public static SubtitleServer subtitles(File folder) throws java.io.IOException {
        SubtitleServer server = new SubtitleServer(folder);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("subtitle_server", server.url()).commit();
        return server;
    }

    /**
     * The system's part of bindService for one of the app's services: the service is created and
     * a bind hands its binder to the caller's connection.
     */
    public static <T extends Service> T bindable(Application app, Class<T> cls) {
        T service = Robolectric.buildService(cls).create().get();
        Intent intent = new Intent(app, cls);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, cls), service.onBind(intent));
        return service;
    }

    /** Length (ms), picture width and height of a media file, as a device's decoder reads them. */
    static long[] read(File f) {
        long[] meta = MediaStoreProvider.readMp4(f);
        meta[0] = MediaStoreProvider.duration(meta[1] > 0 ? null : MediaStoreProvider.readAudio(f), meta);
        return meta;
    }

    /** The file a source names (a path, file://, the app's FileProvider or a MediaStore Uri), or null. */
    static File file(DataSource source) {
        String name = ReflectionHelpers.getField(source, "dataSource");
        Uri uri = Uri.parse(name);
        File f = name.startsWith("/") ? new File(name) : "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
        if ("uplayer.video.player.provider".equals(uri.getAuthority())) {
            f = new File(Audio_preview.providerPath(uri));
        } else if ("media".equals(uri.getAuthority())) {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                f = c != null && c.moveToFirst() ? new File(c.getString(0)) : null;
            }
        }
        return f != null && f.isFile() ? f : null;
    }

    /**
     * The device's metadata retriever: the duration and picture size of the file it is given, and
     * for a video a frame of that size at any time (the host has no decoder). Set in robolectric.properties.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Override
        public void setDataSource(DataSource source) {
            File f = file(source);
            if (f != null) {
                long[] meta = read(f);
                addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(meta[0]));
                addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(meta[1]));
                addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(meta[2]));
                if (meta[1] > 0) {
                    ReflectionHelpers.<Map<DataSource, Map<Long, Bitmap>>>getStaticField(ShadowMediaMetadataRetriever.class, "frames")
                            .put(source, new HashMap<>() {
                                @Override
                                public Bitmap get(Object time) {
                                    return containsKey(time) ? super.get(time) : Bitmap.createBitmap((int) meta[1], (int) meta[2], Bitmap.Config.ARGB_8888);
                                }
                            });
                }
            }
            super.setDataSource(source);
        }
    }

    /**
     * Lets the main looper run for ms milliseconds of its clock, 20 ms at a time, with as much real
     * time for the app's worker threads in between.
     */
    public static void run(long ms) {
        for (long done = 0; done < ms; done += 20) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the looper and the workers until done says so, for at most ten seconds of real time. */
    public static boolean runUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            run(20);
        }
        return true;
    }

    /** A minimal MP4 file (ftyp + moov with mvhd and one video tkhd) of the given length and size. */
    public static File writeVideo(File file, long durationMs, int width, int height) throws java.io.IOException {
        file.getParentFile().mkdirs();
        java.nio.ByteBuffer mvhd = java.nio.ByteBuffer.allocate(108);
        mvhd.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt((int) durationMs);
        java.nio.ByteBuffer tkhd = java.nio.ByteBuffer.allocate(92);
        tkhd.putInt(92).put("tkhd".getBytes()).position(84);
        tkhd.putInt(width << 16).putInt(height << 16);
        java.nio.ByteBuffer trak = java.nio.ByteBuffer.allocate(8).putInt(100).put("trak".getBytes());
        java.nio.ByteBuffer moov = java.nio.ByteBuffer.allocate(8).putInt(8 + 108 + 100).put("moov".getBytes());
        java.nio.ByteBuffer ftyp = java.nio.ByteBuffer.allocate(16).putInt(16).put("ftypisom".getBytes()).putInt(0);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            for (java.nio.ByteBuffer b : new java.nio.ByteBuffer[]{ftyp, moov, mvhd, trak, tkhd}) {
                out.write(b.array());
            }
        }
        return file;
    }
}
