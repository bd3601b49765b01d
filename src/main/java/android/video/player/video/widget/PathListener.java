package android.video.player.video.widget;

import java.io.File;

import scroll.ScrollPosition;

/**
 * Callback receiving a file together with a ScrollPosition.
 */
public interface PathListener {
    void handleFile(File file, ScrollPosition scrollPosition);
}
