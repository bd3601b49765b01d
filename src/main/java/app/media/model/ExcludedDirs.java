package app.media.model;

import java.util.ArrayList;

/**
 * The hidden video folders, stored as JSON under "key_exclud_vid_dirv1" in the "vidhid"
 * preferences.
 */
public final class ExcludedDirs {
    public ArrayList<String> dirs;

    public ExcludedDirs(ArrayList<String> dirs) {
        this.dirs = dirs;
    }
}
