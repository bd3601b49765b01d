package app.player.render;

/**
 * What the video view does when its error dialog is closed.
 */
public interface RenderController {
    void reset();
}
