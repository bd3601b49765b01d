/*
 * Handles clicks on a file row's popup menu. At each click it reads the row position and adapter
 * from owner, looks up that row's path and runs the chosen action. The actions are edit, delete,
 * details, play, rename, ringtone or send. For details, a folder gets a dialog with its name and
 * absolute path, while a file is read through FFmpegMeta so its duration can be shown as well.
 * Send wraps existing files in FileProvider content URIs and opens a share chooser.
 */
package app.trimmer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import com.admob.ads.FFmpegMeta;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

import app.actions.DismissListener;
import app.actions.FileUtils2;
import app.media.actions.MusicUtils;
import app.util.MediaUtils;
import crashlytics.MultiListener;
import uplayer.video.player.R;

public final class FileMenuListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Position and adapter are read from owner on every click rather than stored here.
     */
    public final FileMenuListener2 owner;

    public FileMenuListener(FileMenuListener2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        FileListAdapter adapter = owner.adapter;

        // Path of the selected file; empty if it cannot be read.
        int position = owner.position;
		String path = "";
        try {
            // An out-of-range position or a non-String entry is caught and logged, leaving path
            // empty; the chosen action still runs with that empty path.
            path = (String) adapter.files.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The delete and send actions take a list of paths.
        ArrayList<String> selection = new ArrayList<>();
        // Holds only the clicked row's path.
        selection.add(path);
        int itemId = item.getItemId();
        Context context = adapter.context;
        switch (itemId) {
            case R.id.action_cut:
                // The base name drops folder and extension: "/music/song.mp3" becomes "song".
                MusicUtils.openAudioEditor(context, path, FilenameUtils.getBaseName(path));
                break;
            case R.id.action_delete:
                FileUtils2.confirmDelete(context, selection);
                break;
            case R.id.action_details:
                File fileObj = new File(path);
                String headerStr;
                List<String> headerList;
                FFmpegMeta meta;

                try {
                    // Folders skip metadata reading and show only title and location.
                    if (fileObj.isDirectory()) {
                        headerList = new ArrayList<String>();
                        headerStr = "";
                        headerList.add(context.getString(R.string.title));
                        headerList.add(context.getString(R.string.location));

                        try {
                            // Two line separators leave a blank line between entries, so a folder
                            // named Music reads as the title label with "Music", a blank line,
                            // then the location label with its absolute path.
                            headerStr = headerList.get(0) + " : " + fileObj.getName()
                                + System.getProperty("line.separator")
                                + System.getProperty("line.separator")
                                + headerList.get(1) + " : " + fileObj.getAbsolutePath();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(fileObj.getName());
                            builder.setMessage(headerStr);
                            builder.setPositiveButton(android.R.string.ok, new DismissListener(3));
                            builder.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A new reader is made per click and released in the finally block below,
                        // even when reading fails.
                        meta = new FFmpegMeta();
                        headerStr = "";
                        headerList = new ArrayList<String>();
                        headerList.add(context.getString(R.string.title));
                        headerList.add(context.getString(R.string.duration));
                        headerList.add(context.getString(R.string.location));

                        try {
                            meta.setDataSource(fileObj.getAbsolutePath());
                            // A missing or non-numeric duration makes parseLong throw, which the
                            // catch below logs, so no dialog appears. Location here uses getPath,
                            // the path as given, not the absolute one.
                            headerStr = headerList.get(0)
                                + " : " + fileObj.getName()
                                + System.getProperty("line.separator")
                                + System.getProperty("line.separator")
                                + headerList.get(1) + " : "
                                + MediaUtils.formatDuration(Long.parseLong(meta.extractMeta("duration")))
                                + System.getProperty("line.separator")
                                + System.getProperty("line.separator")
                                + headerList.get(2) + " : " + fileObj.getPath();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(fileObj.getName());
                            builder.setMessage(headerStr);
                            // The file dialog offers only a cancel button, unlike the folder
                            // dialog's OK.
                            builder.setNegativeButton(android.R.string.cancel, new DismissListener(4));
                            builder.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            meta.release();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_play:
                MusicUtils.openAudioPreview(context, path);
                break;
            case R.id.action_rename:
                FileUtils2.showRenameDialog(context, path, new MultiListener(10, adapter));
                break;
            case R.id.action_ringtone:
                // The ringtone dialog takes a File built from the path.
                MusicUtils.showRingtoneDialog(context, new File(path));
                break;
            case R.id.action_send:
                if (selection.size() < 1) {
                    break;
                }

                // Share existing files through the app's FileProvider.
                ArrayList<Uri> pictures = new ArrayList<>();
                for (String selected : selection) {
                    try {
                        File file = new File(selected);
                        if (file.exists()) {
                            // The authority string must match the app's declared FileProvider.
                            // Missing files are skipped, and a failure on one file is logged
                            // without stopping the rest.
                            pictures.add(FileProvider.getUriForFile(context, "uplayer.video.player.provider", file));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (pictures.size() > 0) {
                    Intent i = new Intent();
                    if (pictures.size() == 1) {
                        i.setAction(Intent.ACTION_SEND);
                        i.setType("audio/*");
                    } else {
                        i.setType("audio/*");
                        i.setAction(Intent.ACTION_SEND_MULTIPLE);
                    }

                    i.putExtra(Intent.EXTRA_SUBJECT, "");
                    i.putExtra(Intent.EXTRA_TEXT, "");
                    i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures);
                    // Shown through a chooser titled with the send string; nothing starts when no
                    // file existed.
                    context.startActivity(Intent.createChooser(i, context.getString(R.string.send)));
                }
                break;
        }
        // false is returned for every item, including unmatched ids, so the click is reported as
        // not consumed.
        return false;
    }
    
}
