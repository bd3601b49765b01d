package app.ui;

/**
 * Marks the fragment that shows a FolderAdapter (FolderFragment).
 */
public interface FolderListener {
}
