// Stand-in for the native player library's wrapping player (used only when ActionSheet.isAdapterEnabled()).
package adapter;

import android.view.Surface;

import engine.DefaultPlayer;

public class PlayerAdapter extends DefaultPlayer {
    public final BasePlayer mediaPlayer;
    public Surface surface;

    public PlayerAdapter(BasePlayer player) {
        mediaPlayer = player;
    }

    public void releaseSurface() {
        if (surface != null) {
            surface.release();
        }
    }
}
