/*
 * Dialog button handler that makes an audio file the device's default ringtone. It checks the
 * write-settings permission first and builds MediaStore values with the title, a MIME type guessed
 * from the extension and the ringtone flag. On Android Q and later it inserts a new audio row and
 * copies the file's bytes through the content resolver. On earlier versions it deletes any row for
 * the same path and inserts one that points at the file directly. A toast confirms success, and
 * failures on the Q path return without one.
 */
package app.media.actions;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import uplayer.video.player.R;

public final class RingtoneSetter implements DialogInterface.OnClickListener {
    public final File file;
    public final Context context;
    /**
     * Always TYPE_RINGTONE through the only constructor, so the IS_NOTIFICATION branch is never
     * taken here.
     */
    public final int ringtoneType;

    public RingtoneSetter(Context context, File file) {
        this.context = context;
        this.file = file;
        this.ringtoneType = RingtoneManager.TYPE_RINGTONE;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Returns silently when MusicUtils reports that system settings can't be written, so
        // nothing is inserted.
        if ( !MusicUtils.checkWriteSettings( context ) ){
            return;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        String mimeType = "audio/*";

        try {
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
            if (extension != null) {
                String extensionMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (extensionMimeType != null) {
                    mimeType = extensionMimeType;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);

        if (RingtoneManager.TYPE_RINGTONE == ringtoneType) {
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        } else if (RingtoneManager.TYPE_NOTIFICATION == ringtoneType) {
            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
        }

        // Q and later copy the audio bytes into the new MediaStore entry. Earlier versions record
        // the file path in the DATA column instead.
        boolean manageMethod = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        if (manageMethod) {
            Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream ringtoneOutStream = context.getContentResolver().openOutputStream(uri)) {
                // The whole file is read into one buffer sized from file.length() and written in a
                // single call.
                byte buffer[] = new byte[(int) file.length()];
                try {
                    try (BufferedInputStream ringtoneInputStream = new BufferedInputStream(new FileInputStream(file))) {
                        ringtoneInputStream.read(buffer, 0, buffer.length);
                    }

                    ringtoneOutStream.write(buffer);
                    ringtoneOutStream.close();
                    ringtoneOutStream.flush();
                } catch (IOException e) {
                    // An I/O failure during the copy returns before the default is set and before
                    // the toast.
                    return;
                }
            } catch (Exception e) {
                return;
            }
            RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, uri);

        } else {
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());

            Uri newuri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

            // Removing earlier rows for the same path means that setting the same file again
            // replaces its entry rather than adding a second one.
            context.getContentResolver().delete(newuri,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});

            Uri oldCoverUri = context.getContentResolver().insert(newuri,
                    values);

            // The newly inserted row's uri becomes the system default for the chosen type.
            RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, oldCoverUri);
        }

        Toast.makeText(context, String.format(Locale.getDefault(),
                context.getString(R.string.ringtone_set), file.getName()), Toast.LENGTH_SHORT).show();

    }
}
