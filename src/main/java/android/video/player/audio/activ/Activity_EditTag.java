/*
 * Edits the tags and cover art of one audio file, given by the "song_PATH" and "song_id" extras.
 * onCreate reads the current tags from the file with jaudiotagger, fills the text fields and loads
 * the album art from the MediaStore album id. The art button and image open a gallery picker
 * (request 19), whose result goes to UCrop (request 69), and the cropped JPEG is handed to
 * CoverSaveTask. Save sends the fields to TagWriter and updates the matching MediaStore row. The
 * hasResult flag, set once a crop returns, decides whether leaving reports RESULT_OK to the
 * caller.
 */
package android.video.player.audio.activ;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.video.player.MyApplication;
import android.video.player.activity.AdActivity;
import android.video.player.extras.TrackInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import app.equalizer.ui.CoverSaveTask;
import app.equalizer.ui.TagWriter;
import app.media.actions.MediaUtils;
import app.media.actions.MusicUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import org.jaudiotagger.audio.AudioFileIO;

import uplayer.video.player.R;

import images.ImageLoader;

/**
 * Fields are public and non-final so that helpers given this activity, such as storeAlbumArt
 * reading albumId, can reach its state.
 */
public class Activity_EditTag extends AdActivity implements View.OnClickListener {

    public TextInputLayout albumLayout, artistLayout, lyricLayout, composerLayout;
    public TextInputLayout titleLayout, yearLayout, trackLayout;
    /**
     * Empty until onCreate copies the "song_PATH" extra; it stays empty if the extras are missing.
     */
    public String songPath = "";
    /**
     * -1 until onCreate reads "song_id"; only values above 0 trigger the MediaStore lookup for
     * albumId.
     */
    public long songId = -1;
    public ImageLoader artLoader;
    public ImageView artView;
    /**
     * Stays 0 when no song row is found, and 0 skips the album-art load in onCreate.
     */
    public long albumId;
    public SharedPreferences prefs;
    /**
     * Set as soon as a crop result arrives, even if saving the cover later fails; back and home
     * then return RESULT_OK.
     */
    public boolean hasResult = false;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or crops fall through with nothing changed.
        if (resultCode == RESULT_OK) {
            // Request 19 is the gallery pick started from onClick; the chosen image is sent on to
            // cropping instead of being used directly.
            if (requestCode == 19) {
                Uri uri = data.getData();
                if (uri != null) {
                    // The crop output always goes to the same cache file, so each new crop
                    // overwrites the previous one.
                    Uri u = Uri.fromFile(new File(getCacheDir(), "SampleCropImage.jpg"));
                    Intent intent = new Intent();
                    Bundle extras = new Bundle();
                    extras.putParcelable("com.yalantis.ucrop.InputUri", uri);
                    extras.putParcelable("com.yalantis.ucrop.OutputUri", u);
                    String url = uri.toString();
                    Bundle e = new Bundle();
                    // UCrop options: JPEG at quality 90, bottom controls hidden and a free aspect
                    // ratio.
                    e.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.JPEG.name());
                    e.putInt("com.yalantis.ucrop.CompressionQuality", 90);
                    e.putBoolean("com.yalantis.ucrop.HideBottomControls", true);
                    e.putBoolean("com.yalantis.ucrop.FreeStyleCrop", true);
                    extras.putAll(e);
                    intent.setClass(this, UCropActivity.class);
                    intent.putExtras(extras);
                    startActivityForResult(intent, 69);// CROP
                }
            } else if (requestCode == 69) {
                final Uri resultUri = (Uri) data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
                hasResult = true;
                try {
                    String coverPath = resultUri.getPath();
                    // Converts songPath with the same MusicUtils helper used in onCreate and on
                    // save, so the cover is written to the same file the tags were read from.
                    final String song_path = MusicUtils.getSongIdForPath(Activity_EditTag.this, songPath);
                    final File file = new File(coverPath);
                    // Stops with a toast if the crop produced no file, before any save task is
                    // started.
                    if (!file.exists()) {
                        Toast.makeText(Activity_EditTag.this, getResources().getString(R.string.filenotfound), Toast.LENGTH_LONG).show();
                        return;
                    }
                    CoverSaveTask saveTask = new CoverSaveTask(Activity_EditTag.this, file, song_path, coverPath);
                    saveTask.execute(null);
                } catch (Exception l) {
                    l.printStackTrace();
                    Toast.makeText(Activity_EditTag.this, getString(R.string.failed), Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts an online search for this song by songId, with 0x68 passed through to
            // MusicUtils.
            case R.id.srch_lyric:
                try {
                    MusicUtils.searchSongOnline(Activity_EditTag.this, songId, 0x68);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The floating button and the art image behave the same: both open the gallery with
            // request code 19, which onActivityResult handles.
            case R.id.btn_editart:
            case R.id.img_art:
                try {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, 19);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the theme helper from the base class after a configuration change.
        themeHelper.apply();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The black theme is chosen before setContentView, so the layout inflates with it.
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("key_blk_thme", false)) {
            setTheme(R.style.AppThemeBlack);
        }
        setContentView(R.layout.activity_tagedit);
        setTitle(getString(R.string.editag));
        Bundle data = getIntent().getExtras();

        // If the extras are missing, the exception is caught and finish() is called, but the rest
        // of onCreate still runs with the default songPath and songId.
        try {
            songPath = data.getString("song_PATH");
            songId = data.getLong("song_id");
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        artLoader = ImageLoader.getInstance();
        artView = findViewById(R.id.img_art);
        albumLayout = findViewById(R.id.edt_album);
        artistLayout = findViewById(R.id.edt_artist);
        titleLayout = findViewById(R.id.edt_title);
        trackLayout = findViewById(R.id.edt_track);
        yearLayout = findViewById(R.id.edt_year);
        lyricLayout = findViewById(R.id.edt_lyric);
        composerLayout = findViewById(R.id.edt_composer);
        ImageButton searchbtn = findViewById(R.id.srch_lyric);
        searchbtn.setOnClickListener(this);
        FloatingActionButton fab = findViewById(R.id.btn_editart);
        fab.setOnClickListener(this);
        // This activity is the click listener for all three views; see onClick.
        artView.setOnClickListener(this);

        Cursor cursor = null;
        try {
            // Only a positive id is looked up; the cursor is closed here on the normal path and in
            // the outer catch on failure.
            if (songId > 0) {
                cursor = MusicUtils.getSongInfo(this, songId);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int album_id = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                        albumId = cursor.getLong(album_id);
                    }
                    cursor.close();
                }

            }
            // Tags are read from the path this helper returns, not from songPath directly.
            String song_path = MusicUtils.getSongIdForPath(this, songPath);
            // Tag reading has its own try so that an unreadable file leaves the fields empty but
            // still lets the art load and the warning check run.
            try {
                Tag tag = AudioFileIO.read(new File(song_path)).getTag();
                String album = tag.getFirst(FieldKey.ALBUM);
                String artist = tag.getFirst(FieldKey.ARTIST);
                String title = tag.getFirst(FieldKey.TITLE);
                String track = tag.getFirst(FieldKey.TRACK);
                String year = tag.getFirst(FieldKey.YEAR);
                String composer = tag.getFirst(FieldKey.COMPOSER);
                String lyrics = tag.getFirst(FieldKey.LYRICS);
                titleLayout.getEditText().setText(title);
                albumLayout.getEditText().setText(album);
                artistLayout.getEditText().setText(artist);
                trackLayout.getEditText().setText(track);
                yearLayout.getEditText().setText(year);
                composerLayout.getEditText().setText(composer);
                lyricLayout.getEditText().setText(lyrics);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (albumId > 0) {
                // Loads art from the MediaStore albumart URI for this album, passing prefs to the
                // loader.
                artLoader.loadAlbumArt(prefs, albumId, "content://media/external/audio/albumart/" + albumId, artView);
            }

            try {
                // Files that MediaUtils does not treat as local get a visible warning that
                // includes the path.
                if (!MediaUtils.isLocalPath(songPath)) {
                    TextView warningtxt = findViewById(R.id.txt_warning);
                    warningtxt.setText(getString(R.string.movefiletosd) + "  (" + songPath + ")");
                    warningtxt.setVisibility(View.VISIBLE);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e3) {
            if (cursor != null) {
                cursor.close();
            }
            e3.printStackTrace();
        }

        // Colours the action bar and status bar with the app-wide primary colour after the content
        // is set up.
        int color = MyApplication.primaryColor;
        ColorDrawable color_drawable = new ColorDrawable(color);
        getSupportActionBar().setBackgroundDrawable(color_drawable);
        getWindow().setStatusBarColor(color);
        themeHelper.apply();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ac_tag_edit, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the home button: it sets RESULT_OK with a "result" extra only when
        // hasResult is true, then finishes.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (hasResult) {
                    final Intent data = new Intent();
                    String value = "hihi";
                    data.putExtra("result", value);
                    setResult(RESULT_OK, data);
                }
                finish();
                break;
        }
        // The key event still goes to the superclass after finish().
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if (hasResult) {
                    final Intent data = new Intent();
                    String value = "hihi";
                    data.putExtra("result", value);
                    setResult(RESULT_OK, data);
                }
                finish();
                return true;
            // Save needs a non-empty title; everything else may be blank.
            case R.id.action_save:
                String song_path;
                try {
                    if (titleLayout.getEditText().getText().length() <= 0) {
                        Toast.makeText(this, getString(R.string.fieldsempty), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    song_path = MusicUtils.getSongIdForPath(this, songPath);
                    TrackInfo track_info;
                    // Null text becomes null for TrackInfo; empty text stays an empty string.
                    String album = albumLayout.getEditText().getText() != null ? albumLayout.getEditText().getText().toString() : null;
                    String artist = artistLayout.getEditText().getText() != null ? artistLayout.getEditText().getText().toString() : null;
                    String title = titleLayout.getEditText().getText() != null ? titleLayout.getEditText().getText().toString() : null;
                    String composer = composerLayout.getEditText().getText() != null ? composerLayout.getEditText().getText().toString() : null;
                    lyricLayout.getEditText().getText();

                    // An empty track becomes 0, and a year is kept only if it is exactly four
                    // characters, else 0; for example "99" gives 0. Non-numeric input throws
                    // NumberFormatException, which the outer catch swallows, so neither the tag
                    // write nor the MediaStore update happens.
                    track_info = new TrackInfo(artist, album, title, null, song_path,
                            Integer.parseInt(trackLayout.getEditText().getText().toString().length() > 0 ? trackLayout.getEditText().getText().toString() : "0"),
                            Integer.parseInt(yearLayout.getEditText().getText().toString().length() == 4 ? yearLayout.getEditText().getText().toString() : "0"),
                            composer);
                    // The tag writer is started and the MediaStore update below runs at once,
                    // without waiting for it to finish.
                    TagWriter tagWriter = new TagWriter(Activity_EditTag.this, track_info);
                    tagWriter.execute(null);
                    try {
                        final Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        final ContentValues values = new ContentValues();
                        // Empty title, artist or album are stored in MediaStore as a single space
                        // rather than an empty string.
                        values.put(MediaStore.Audio.Media.TITLE, titleLayout.getEditText().getText().toString().length() > 0 ? titleLayout.getEditText().getText().toString() : " ");
                        values.put(MediaStore.Audio.Media.ARTIST, artistLayout.getEditText().getText().toString().length() > 0 ? artistLayout.getEditText().getText().toString() : " ");
                        values.put(MediaStore.Audio.Media.ALBUM, albumLayout.getEditText().getText().toString().length() > 0 ? albumLayout.getEditText().getText().toString() : " ");
                        // MediaStore gets the year whenever it has four or more characters; for
                        // example "12345" is stored there, while TrackInfo above received 0 for
                        // it.
                        if (yearLayout.getEditText().getText().toString().length() > 3)
                            values.put(MediaStore.Audio.Media.YEAR, Integer.parseInt(yearLayout.getEditText().getText().toString()));
                        if (trackLayout.getEditText().getText().toString().length() > 0)
                            values.put(MediaStore.Audio.Media.TRACK, Integer.parseInt(trackLayout.getEditText().getText().toString()));
                        // The stored path is passed as the LIKE pattern with its wildcard
                        // characters escaped, so it matches only this path.
                        getContentResolver().update(uri, values, MediaStore.Audio.Media.DATA + " LIKE ? ESCAPE '\\'", new String[]{song_path.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Decodes the image at paramString, crops and scales it to a 600x600 thumbnail, and writes it
     * as a JPEG at quality 80 into the .art_works folder on external storage, named by the current
     * time to the second. Returns the new file's absolute path, or null if decoding or writing
     * fails.
     */
    public static String createArtFile(Activity_EditTag paramActivity, String paramString) {
        String str;
        String artfolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.art_works";
        Bitmap bitmap = BitmapFactory.decodeFile(paramString);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 600, 600);
        // A failed decode yields no thumbnail, so the method returns before creating the folder.
        if (bitmap == null)
            return null;
        FileOutputStream fileOutputStream = null;
        String fileName = null;
        try {
            File file = new File(artfolder);
            if (!file.exists())
                file.mkdirs();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            str = simpleDateFormat.format(new Date());
            file = new File(file, str + ".jpg");
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            // The new file is handed to the media scanner so it becomes visible to MediaStore.
            MusicUtils.scanMediaFile(paramActivity, file, false);
            // Set only after the write and scan succeed, so any exception leaves the result null.
            fileName = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        }

        return fileName;
    }

    /**
     * Points the album art for paramActivity.albumId at the file paramString: deletes the old
     * albumart row, inserts a new one with that path, then records the file URI in the default
     * preferences of paramActivity1 under "URI/" plus the album id. The two steps have separate
     * try blocks, so a failed MediaStore change still stores the preference.
     */
    public static void storeAlbumArt(Activity_EditTag paramActivity, Activity_EditTag paramActivity1, String paramString) {
        try {
            ContentValues contentValues = new ContentValues();
            ContentResolver contentResolver = paramActivity.getContentResolver();
            Uri uri1 = Uri.parse("content://media/external/audio/albumart");
            // The old row is removed first so the insert does not leave two art entries for the
            // album.
            contentResolver.delete(ContentUris.withAppendedId(uri1, paramActivity.albumId), null, null);
            contentValues.put("album_id", paramActivity.albumId);
            contentValues.put("_data", paramString);
            contentResolver.insert(uri1, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(paramActivity1);
            String key = "URI/" + paramActivity.albumId;
            String localUri = Uri.fromFile(new File(paramString)).toString();
            prefs.edit().putString(key, localUri).apply();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
