/*
 * Callback that receives a chosen file together with a scroll position.
 */
package android.video.player.video.widget;

import java.io.File;

import app.model.ScrollPosition;

public interface PathListener {
    void handleFile(File file, ScrollPosition scrollPosition);
}
