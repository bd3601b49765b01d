package render;

/**
 * Told when the surface of a render view is created, resized or destroyed.
 */
public interface RenderCallback {
    void onSurfaceCreated(RenderHolder holder);

    void onSurfaceChanged(RenderHolder holder, int width, int height);

    void onSurfaceDestroyed(RenderHolder holder);
}
