/*
 * An AsyncQueryHandler with two uses, chosen by constructor. The Audio_preview constructor (kind
 * 0) fills the preview with the queried track's id, album art and title, then calls onTrackLoaded.
 * The ImageView constructor (kind 1) only loads album art into that view with rounded-image
 * options. Both look up columns by name, skip any column the cursor lacks, read only the first row
 * and close the cursor afterwards.
 */
package app.equalizer.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.video.player.audio.activ.Audio_preview;
import android.view.KeyEvent;
import android.widget.ImageView;

import app.media.actions.MediaUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public final class TrackQueryHandler extends AsyncQueryHandler {
    public final int kind;
    public final KeyEvent.Callback target;

    public TrackQueryHandler(Audio_preview audio_preview, ContentResolver contentResolver) {
        super(contentResolver);
        this.kind = 0;
        this.target = audio_preview;
    }

    @Override
    public final void onQueryComplete(int i, Object obj, Cursor cursor) {
        int i2 = this.kind;
        KeyEvent.Callback callback = this.target;
        switch (i2) {
            case 0:
                // A null or empty cursor skips straight to closing and onTrackLoaded.
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("title");
                    int columnIndex2 = cursor.getColumnIndex("artist");
                    int columnIndex3 = cursor.getColumnIndex("_id");
                    int columnIndex4 = cursor.getColumnIndex("_display_name");
                    int columnIndex5 = cursor.getColumnIndex("album_id");
                    // Without an _id column, no id, art or action enabling happens. The art URI
                    // appends album_id to the albumart path, so album 42 ends in /albumart/42. A
                    // missing album_id column makes getLong throw, which is logged, and the
                    // actions are still enabled.
                    if (columnIndex3 >= 0) {
                        Audio_preview audio_preview = (Audio_preview) callback;
                        audio_preview.audioId = cursor.getLong(columnIndex3);
                        try {
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            imageLoader.displayImage("content://media/external/audio/albumart/" + cursor.getLong(columnIndex5), ((Audio_preview) callback).albumArt);
                            ((Audio_preview) callback).albumArt.setVisibility(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        audio_preview.setActionsEnabled(true);
                    }
                    // The title column is preferred; _display_name is used only when the cursor
                    // has no title column.
                    if (columnIndex >= 0) {
                        ((Audio_preview) callback).titleView.setText(cursor.getString(columnIndex));
                        if (columnIndex2 >= 0) {
                            cursor.getString(columnIndex2);
                        }
                    } else if (columnIndex4 >= 0) {
                        ((Audio_preview) callback).titleView.setText(cursor.getString(columnIndex4));
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                Audio_preview audio_preview2 = (Audio_preview) callback;
                // Runs whether or not a row was found, after the cursor is closed.
                audio_preview2.onTrackLoaded();
                return;
            default:
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex6 = cursor.getColumnIndex("album_id");
                        // Art is requested only when the cursor has an album_id column and a view
                        // was given.
                        if (columnIndex6 >= 0 && ((ImageView) callback) != null) {
                            ImageLoader imageLoader2 = ImageLoader.getInstance();
                            String str = "content://media/external/audio/albumart/" + cursor.getLong(columnIndex6);
                            ImageView imageView = (ImageView) callback;
                            DisplayImageOptions imageOptions = MediaUtils.roundedImageOptions;
                            // The view is wrapped in ImageViewAware and no loading listener is
                            // passed.
                            imageLoader2.displayImage(str, new ImageViewAware(imageView), imageOptions, null);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }

    /**
     * Kind 1 constructor: the given view is the one that receives the album art.
     */
    public TrackQueryHandler(ContentResolver contentResolver, ImageView imageView) {
        super(contentResolver);
        this.kind = 1;
        this.target = imageView;
    }
}
