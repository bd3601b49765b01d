/*
 * Single click listener shared by the floating player's controls, where the action code picks the
 * behaviour. Action 0 toggles the media player between pause and playback, action 1 stops the
 * service, and 2 or any other value opens MainActivity in a new task and then stops the service.
 */
package app.floating;

import android.content.Intent;
import android.media.MediaPlayer;
import android.video.player.activity.MainActivity;
import android.video.player.audio.service.fltser;
import android.view.View;

// 通用点击监听器
public final class PlayerClickListener implements View.OnClickListener {

    public final fltser player;
    public final int action;

    public PlayerClickListener(fltser player, int action) {
        this.player = player;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                MediaPlayer mediaPlayer = player.mediaPlayer;
                // Without a media player the click does nothing, not even a button refresh.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        player.mediaPlayer.pause();
                    } else {
                        fltser.startPlayback(player);
                    }
                    // Refreshed after both the pause branch and the start branch.
                    player.updatePlayButton();
                }
                break;

            case 1:
                player.stopService();
                break;

            case 2:
            default:
                Intent intent = new Intent(player, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                player.startActivity(intent);
                player.stopService();
                break;
        }
    }
}
