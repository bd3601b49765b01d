/*
 * Creates and prepares a new MediaPlayer for the editor's file on this thread, then swaps it into
 * the editor and releases the one it replaced. If anything fails, the new player is released and
 * the editor's current player stays in place.
 */
package trimmer;

import android.media.MediaPlayer;
import android.video.player.cutter.AudioEditor;

/**
 * Prepares the editor's preview player for the loaded file.
 */
public final class LoadSoundThread extends Thread {
    public final AudioEditor editor;

    public LoadSoundThread(AudioEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setDataSource(editor.audioFile.getPath());
            player.prepare();
            MediaPlayer old = editor.mediaPlayer;
            editor.mediaPlayer = player;
            if (old != null) {
                old.release();
            }
        } catch (Exception e) {
            // The identity check keeps the player the editor already holds from being released.
            if (player != null && editor.mediaPlayer != player) {
                player.release();
            }
            e.printStackTrace();
        }
    }
}
