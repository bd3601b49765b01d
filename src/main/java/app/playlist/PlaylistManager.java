/*
 * Static entry points for video playlists. Each method builds an AlertDialog whose buttons are
 * wired to shared listener classes, and those listeners do the database work once the user
 * confirms. The numeric argument given to each listener and watcher chooses its behaviour; the
 * video side passes different numbers from the music counterparts in PlaylistUtils. In the name
 * dialogs, OK starts disabled and a NameValidationWatcher is attached to the text field. getMedia
 * reads the DAO directly, with no dialog.
 */
package app.playlist;

import android.content.Context;
import android.video.player.video.db.AppDatabase;
import android.video.player.video.obj.MediaWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import app.actions.DialogClickHandler;
import app.actions.DismissListener;
import entity.ItemEntry;
import entity.PlaylistDetail;
import uplayer.video.player.R;

/**
 * Video playlists (tb_playlist): create, add to, rename, delete and read.
 */
public final class PlaylistManager {

    /**
     * Holds only static methods and is never instantiated.
     */
    private PlaylistManager() {
    }

    /**
     * Asks for a name and creates a playlist holding the paths.
     */
    public static void createPlaylist(Context context, ArrayList<String> paths) {
        // The view is inflated with no parent because the dialog supplies its own container
        // through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_edittext, null);
        EditText editText = view.findViewById(R.id.playlist_name);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.new_).setView(view)
                .setPositiveButton(android.R.string.ok, new DialogClickHandler(editText, context, paths))
                .setNegativeButton(android.R.string.cancel, new DismissListener(4)).create();
        dialog.show();
        // An AlertDialog's buttons exist only after show(), so the button can only be disabled
        // after that call.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        // The watcher mode is 3 here and 2 in rename; that number is the only difference between
        // the two watchers.
        editText.addTextChangedListener(new NameValidationWatcher(dialog, context, 3));
    }

    /**
     * Lets the user pick the playlist for the paths; the first entry creates a new one.
     */
    public static void addToPlaylist(Context context, ArrayList<String> paths) {
        // Adapter row 0 is the "new" entry and the playlist names follow in list order. Adapter
        // position k above 0 therefore matches playlists entry k − 1, which is why the handler
        // receives the same list.
        ArrayList playlists = AppDatabase.getInstance(context).playlistDao2().getPlaylistsWithCount();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item);
        adapter.add(context.getString(R.string.new_));
        for (Object playlist : playlists) {
            adapter.add(((ItemEntry) playlist).playlistName);
        }
        new AlertDialog.Builder(context).setTitle(R.string.playlist)
                .setAdapter(adapter, new DialogClickHandler(context, paths, playlists, 4))
                .setNegativeButton(android.R.string.cancel, new DismissListener(5)).show();
    }

    /**
     * Opens the rename dialog with the current name already filled in. RenameEntryListener gets
     * kind 1 here and kind 0 in PlaylistUtils.renamePlaylist.
     */
    public static void rename(Context context, long id, String name) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_edittext, null);
        EditText editText = view.findViewById(R.id.playlist_name);
        editText.setText(name);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.rename).setView(view)
                .setPositiveButton(android.R.string.ok, new RenameEntryListener(editText, context, id, 1))
                .setNegativeButton(android.R.string.cancel, new DismissListener(6)).create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        editText.addTextChangedListener(new NameValidationWatcher(dialog, context, 2));
    }

    /**
     * Asks for confirmation before deleting; DeleteEntryListener gets kind 1 here and kind 0 on
     * the music side.
     */
    public static void delete(Context context, long id) {
        new AlertDialog.Builder(context).setTitle(R.string.delete).setMessage(R.string.delete_playlist)
                .setPositiveButton(android.R.string.ok, new DeleteEntryListener(context, id, 1))
                .setNegativeButton(android.R.string.cancel, new DismissListener(7)).show();
    }

    /**
     * The videos of the playlists, in playlist order.
     */
    public static ArrayList<MediaWrapper> getMedia(Context context, long[] ids) {
        // Each detail row returned for the ids is wrapped by its videoPath, in the order the DAO
        // returns the rows.
        ArrayList<MediaWrapper> media = new ArrayList<>();
        for (Object detail : AppDatabase.getInstance(context).playlistDao2().getDetailsForPlaylists(ids)) {
            media.add(new MediaWrapper(((PlaylistDetail) detail).videoPath));
        }
        return media;
    }
}
