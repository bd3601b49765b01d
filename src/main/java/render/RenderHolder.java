package render;

import player.api.VideoPlayer;

/**
 * A surface of a render view that a player can draw to.
 */
public interface RenderHolder {
    RatioSelector getRenderView();

    void bindToMediaPlayer(VideoPlayer player);
}
