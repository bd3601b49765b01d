package android.video.player.video.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.playlist.PlaylistMigration;
import app.playlist2.PlaylistDao;
import app.playlist2.PlaylistDao2;

/**
 * The app's Room database (schema version 2): music playlists (t_mu_plst, t_mu_plst_det) and video
 * playlists (tb_playlist, tb_playlist_details). Dialog listeners query it on the UI thread.
 */
public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "playlist_db")
                            .addMigrations(new PlaylistMigration())
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract PlaylistDao playlistDao();

    public abstract PlaylistDao2 playlistDao2();
}
