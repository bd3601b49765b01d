/*
 * Holds a TextureRenderView's SurfaceTexture together with its callback. bindToMediaPlayer hands
 * the texture to a player as its output. The kind constructor argument is not stored.
 */
package app.file;

import android.graphics.SurfaceTexture;
import android.video.player.video.widget.TextureRenderCallback;
import android.video.player.video.widget.TextureRenderView;
import android.view.Surface;

import player.api.VideoPlayer;
import render.RatioSelector;
import render.RenderHolder;

/**
 * The surface texture of a TextureRenderView, bound to a player as a Surface.
 */
public final class RenderSurface implements RenderHolder {
    public final TextureRenderView renderView;
    public final SurfaceTexture surfaceTexture;
    public final TextureRenderCallback callback;

    public RenderSurface(TextureRenderView renderView, SurfaceTexture surfaceTexture, TextureRenderCallback callback, int kind) {
        this.renderView = renderView;
        this.surfaceTexture = surfaceTexture;
        this.callback = callback;
    }

    @Override
    public RatioSelector getRenderView() {
        return renderView;
    }

    @Override
    public void bindToMediaPlayer(VideoPlayer player) {
        // A null player is ignored.
        if (player == null) {
            return;
        }
        // Without a texture, the player's display is set to null. Otherwise each bind wraps the
        // texture in a new Surface.
        if (surfaceTexture == null) {
            player.setDisplay(null);
        } else {
            player.setSurface(new Surface(surfaceTexture));
        }
    }
}
