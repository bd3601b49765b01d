package app.ui;

/**
 * Marks the fragment that handles AlbumAdapter's row menus (AlbumsFragment).
 */
public interface AlbumAdapterListener {
}
