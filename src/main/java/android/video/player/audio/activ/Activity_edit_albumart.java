/*
 * Lets the user replace the album art of one song. onCreate takes the first id from the "items"
 * long-array extra, reads that song's file path and album id, shows the current art from the
 * album-art content URI, and warns when the song file is not writable. A successful result for
 * request code 19 hands the chosen file to ChangeArtTask. saveArt writes a 600x600 PNG copy of an
 * image to external storage, and updateAlbumArt swaps the album's art row in the media store. Both
 * depend on albumId, which only holds a real value once onCreate has found the song.
 */
package android.video.player.audio.activ;

import app.player.common.audio.art.ChangeArtTask;
import app.player.common.audio.art.EditArtClickListener;
import app.player.common.media.FileUtils;
import app.player.common.media.MediaUtils;
import app.player.common.util.AppUtils;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.video.player.activity.AdActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import c.g.a.b_2;

import h.a.b.f_2;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import uplayer.video.player.R;

public class Activity_edit_albumart extends AdActivity {

	public ImageView artView;
	/**
	 * Stays empty when the song query finds no row; otherwise set in onCreate from
	 * MediaUtils.getAlbumArtPath for the song's file path.
	 */
	public String artPath = "";
	public long songId;
	/**
	 * Stays 0 until onCreate reads the ALBUM_ID column, and updateAlbumArt addresses the art row
	 * with this value.
	 */
	public long albumId;
	public f_2 imageLoader;
	public b_2 tintManager;
	public SharedPreferences prefs;  

	/**
	 * Art for one album is this URI plus the album id, joined by string concatenation for display
	 * and by ContentUris for the delete.
	 */
	public static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

	// Accessors used by the helper classes of this screen
	public static String getArtPath(Activity_edit_albumart activity) {
		return activity.artPath;
	}

	public static long getAlbumId(Activity_edit_albumart activity) {
		return activity.albumId;
	}

	public static ImageView getArtView(Activity_edit_albumart activity) {
		return activity.artView;
	}

	public static String saveArtFor(Activity_edit_albumart activity, String imagePath) {
		return activity.saveArt(imagePath);
	}

	public static void updateAlbumArtFor(Activity_edit_albumart activity, String actualPath) {
		activity.updateAlbumArt(actualPath);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("working activity result");
		// Only request code 19 with RESULT_OK and non-null data goes on; any other result is
		// ignored without feedback.
		if (requestCode == 19) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					try{
						// Any exception while resolving the path or starting the task, including a
						// null path reaching the File constructor, ends in the "failed" toast.
						String path = FileUtils.getPath(this, data.getData());
						File f = new File(path);
						if(!f.exists()) {
							Toast.makeText(this,getResources().getString(R.string.filenotfound),Toast.LENGTH_LONG).show();
							return;
						}

						// The existence check above means the task only ever receives a file that
						// existed at pick time.
						new ChangeArtTask(this,f,path).execute();
					} catch (Exception e){
						e.printStackTrace();
						Toast.makeText(this, getString(R.string.failed),	Toast.LENGTH_LONG).show();
					}

				}
			}
		}
	}  

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    AppUtils.loadAd(this, adContainer, true);
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is chosen from prefs before setContentView, so the black theme applies to the
		// inflated layout.
		prefs = 
				  PreferenceManager.getDefaultSharedPreferences(this);

				if(prefs.getBoolean("key_blk_thme",false)){
				 setTheme(R.style.AppThemeBlack);
				}
		imageLoader = f_2.c();

		setContentView(R.layout.activity_artedit);
		setTitle(getString(R.string.changeart));
		try {
			// Only the first id is used. Missing extras or an empty array throw here, and finish()
			// is called, but the rest of onCreate still runs with songId at 0.
			songId = getIntent().getExtras().getLongArray("items")[0];
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		 

		try {
			setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
			getSupportActionBar().setElevation(0);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}


		artView = (ImageView) findViewById(R.id.img_art);

		Button editBtn = (Button) findViewById(R.id.btn_editart);
		editBtn.setOnClickListener(new EditArtClickListener(this));

		Cursor c = null;

		try {
			c = MediaUtils.getSongCursor(this, songId);

			if (c != null) {
				if (c.moveToFirst()) {

					String data = c
							.getString(c
									.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.DATA));

					// The writability warning is only checked on KitKat and newer, and the message
					// ends with the song's path in parentheses.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						try {
							if (!FileUtils.isWritable(data)) {
								TextView t = (TextView) findViewById(R.id.txt_warning);
								t.setText(getString(R.string.movefiletosd)
										+ "  (" + data + ")");
								t.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					artPath = MediaUtils.getAlbumArtPath(Activity_edit_albumart.this, data);
					albumId = c
							.getLong(c
									.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.ALBUM_ID));

					imageLoader.a(
							albumArtUri + "/"+ albumId, artView);
				}
				// The cursor is nulled after closing so the catch block cannot close it a second
				// time.
				c.close();
				c = null;
			}

		} catch (Exception e) {
			if (c != null) {
				c.close();
				c = null;
			}
			e.printStackTrace();
		}

		// /////////////////////STATUS BAR TINT///////////////////////////

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				Window window = getWindow();
				window.setFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				tintManager = new b_2(this);
				tintManager.b(true);
				tintManager.a(true);
				b_2.a_2 config = tintManager.b;
				findViewById(android.R.id.content).setPadding(0,
						config.a(false), config.c(), config.b());
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
		
        

		// The stored primary colour, or R.color.colortheme by default, fills the action bar. A
		// copy darkened by 0.2 goes to tintManager only when the KitKat block above created it
		// without an exception.
		int color=prefs.getInt(getString(R.string.key_primarycolor),getResources().getColor(R.color.colortheme));
		ColorDrawable colorDrawable = new ColorDrawable(color);
		 getSupportActionBar().setBackgroundDrawable(colorDrawable);
		 
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		 getSupportActionBar().setElevation(0); }
		 
		 if (tintManager != null) {
			 tintManager.a(AppUtils.darkenColor(color, 0.2));
			}
		 AppUtils.loadAd(this, adContainer, true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {

		case android.R.id.home:

			// Up and Back both finish with RESULT_OK and the same "result" extra.
			Intent intent = new Intent();
			intent.putExtra("result", "hihi");
			setResult(RESULT_OK, intent);
			finish();

			return true; 
			
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("result", "hihi");
			setResult(RESULT_OK, intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Deletes any existing art row at albumArtUri/albumId, then inserts a new row that points
	 * album_id at actualPath. The delete count and the inserted Uri are built into strings that
	 * are never used.
	 */
	public final void updateAlbumArt(String actualPath) {

		ContentValues values = new ContentValues();
		ContentResolver res = getContentResolver();
		Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
		int d = res.delete(uri, null, null);
		new StringBuilder().append("No of arts deleted ").append(d).toString();

		values.put("album_id", Long.valueOf(albumId));
		values.put("_data", actualPath);
		new StringBuilder().append("new Uri ").append(res.insert(albumArtUri, values)).toString();

	}

	/**
	 * Decodes imagePath and center-crops it to 600x600 with ThumbnailUtils. It writes the result
	 * as PNG into .art_works under external storage, named from the current time as
	 * yyyyMMddHHmmss.png. It returns that file's absolute path, or null when decoding yields no
	 * bitmap or any step throws.
	 */
	public final String saveArt(String imagePath) {
		FileOutputStream fos = null;
		Bitmap ThumbImage;
		String path = null;
		try {

			final int THUMBNAIL_SIZE = 600;
			ThumbImage = BitmapFactory.decodeFile(imagePath);
			ThumbImage = ThumbnailUtils.extractThumbnail(ThumbImage,
					THUMBNAIL_SIZE, THUMBNAIL_SIZE);

			if (ThumbImage != null) {

				String root = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/.art_works";

				File myDir = new File(root);

				if (!myDir.exists()) {
					myDir.mkdirs();
				}

				String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
				File f = new File(myDir, name + ".png");

				fos = new FileOutputStream(f);

				ThumbImage.compress(Bitmap.CompressFormat.PNG, 100, fos);

				// Scanning the new file lets the media store see it before its path is returned.
				MediaUtils.scanFile(Activity_edit_albumart.this, f, false);

				path = f.getAbsolutePath();
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally, so it is released on both success and exception.
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return path;
	}

}
