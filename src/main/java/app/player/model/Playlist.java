package app.player.model;

import java.util.ArrayList;

/**
 * The last played list of video paths (JSON under "lastplylst").
 */
public class Playlist {
    public ArrayList items;

    public Playlist(ArrayList items) {
        this.items = items;
    }
}
