/*
 * When the editor's preview player reaches the end of its media, the editor is switched to paused
 * through pausePlayback.
 */
package trimmer;

import android.media.MediaPlayer;
import android.video.player.cutter.AudioEditor;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioEditor editor;

    public PlaybackCompletionListener(AudioEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        editor.pausePlayback();
    }
}
