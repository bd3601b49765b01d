/*
 * Callback interface whose single method receives a directory path string.
 */
package app.media.actions;

public interface PathCallback {
    public void onPathReady(String directory);
}
