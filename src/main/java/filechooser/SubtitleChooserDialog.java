/*
 * Each folder level is its own dialog: picking a folder shows a new instance for it under the same
 * tag, and picking a file reports a file Uri to the activity. The current folder lives in the
 * directory field. setStartDirectory or the parent dialog sets it, and the saved state restores it
 * after recreation.
 */
package filechooser;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import uplayer.video.player.R;

/**
 * Lists the folders and subtitle files of a directory; a folder (or "..") opens it, a file is
 * handed to the host activity, which must be a FileSelectedListener.
 */
public class SubtitleChooserDialog extends DialogFragment {
    /**
     * Matched against the lower-cased name, so ".SRT" counts too.
     */
    public static final String[] EXTENSIONS = {".srt", ".ssa", ".ass", ".scc", ".stl", ".ttml", ".txt", ".smi"};
    public File directory;

    public void setStartDirectory(String path) {
        directory = new File(path);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept as a path because a recreated dialog is a new instance with directory unset.
        if (directory != null) {
            outState.putString("directory", directory.getPath());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A directory that is already set wins over the saved one. With neither, the list is empty
        // and the title falls back to the subtitle string.
        if (directory == null && savedInstanceState != null) {
            String saved = savedInstanceState.getString("directory");
            if (saved != null) {
                directory = new File(saved);
            }
        }
        File dir = directory;
        ArrayList<File> entries = new ArrayList<>();
        // listFiles gives null for an unreadable folder, which leaves only "..".
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            // Files sort by path, so folders and files are mixed in one alphabetical list.
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName().toLowerCase(Locale.US);
                // Hidden entries, whose names start with a dot, are never listed.
                if (name.startsWith(".")) {
                    continue;
                }
                boolean subtitle = false;
                for (String ext : EXTENSIONS) {
                    subtitle |= name.endsWith(ext);
                }
                if (f.isDirectory() || subtitle) {
                    entries.add(f);
                }
            }
        }
        File parent = dir == null ? null : dir.getParentFile();
        // For a folder with a parent that holds "a" and "b.srt", names are "..", "a/", "b.srt" and
        // offset is 1.
        String[] names = new String[entries.size() + (parent != null ? 1 : 0)];
        int offset = parent != null ? 1 : 0;
        if (parent != null) {
            names[0] = "..";
        }
        for (int i = 0; i < entries.size(); i++) {
            File f = entries.get(i);
            names[i + offset] = f.isDirectory() ? f.getName() + "/" : f.getName();
        }
        return new AlertDialog.Builder(requireActivity())
                .setTitle(dir == null ? getString(R.string.subtitle) : dir.getPath())
                .setItems(names, (d, which) -> {
                    // Maps the tapped row back through offset: in that example row 2 gives
                    // entries.get(1) and row 0 gives the parent.
                    File chosen = which < offset ? parent : entries.get(which - offset);
                    // A file is reported only when the host implements FileSelectedListener;
                    // otherwise the tap just closes the list.
                    if (chosen.isDirectory()) {
                        SubtitleChooserDialog next = new SubtitleChooserDialog();
                        next.directory = chosen;
                        next.show(getParentFragmentManager(), getTag());
                    } else if (getActivity() instanceof FileSelectedListener) {
                        ((FileSelectedListener) getActivity()).onSubtitleSelected(Uri.fromFile(chosen));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
