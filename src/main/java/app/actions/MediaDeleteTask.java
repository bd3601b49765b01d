/*
 * Removes MediaStore entries for deleted files in the background. Each path is looked up in the
 * external Files collection by its data column, and the matching row is deleted by its content
 * URI.
 */
package app.actions;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import app.async.SimpleAsyncTask;

import java.io.File;
import java.util.List;

public final class MediaDeleteTask extends SimpleAsyncTask {

    @Override
    public final Object doInBackground(Object[] objArr) {
        // Only the first params object is read; its context is narrowed to the application
        // context.
        MediaDeleteParams[] mediaDeleteParamsArr = (MediaDeleteParams[]) objArr;
        Context context = mediaDeleteParamsArr[0].context.getApplicationContext();
        List list = mediaDeleteParamsArr[0].paths;
        if (list == null) {
            deleteFromMediaStore(context, null);
        } else {
            for (String file : (List<String>) list) {
                deleteFromMediaStore(context, new File(file));
            }
        }
        return null;
    }

    public static void deleteFromMediaStore(Context context, File file) {
        try {
            String[] strArr = {file.getAbsolutePath()};
            // Looks up the row whose _data column equals the file's absolute path, fetching only
            // its _ID.
            Cursor query = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{BaseColumns._ID}, "_data=? ", strArr, null);
            Uri uri = null;
            if (query != null && query.moveToFirst()) {
                int i = query.getInt(query.getColumnIndex(BaseColumns._ID));
                uri = MediaStore.Files.getContentUri("external", (long) i);
            }
            if (query != null) {
                query.close();
            }
            // A path with no matching row leaves the MediaStore unchanged; any exception is
            // printed and swallowed, so one bad path does not stop the loop over the others.
            if (uri != null) {
                context.getContentResolver().delete(uri, null, null);
            } else {
                file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        Void obj2 = (Void) obj;
    }
}
