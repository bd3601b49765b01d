package app.ui;

/**
 * Marks the fragment that handles GenreAdapter's row menus (SwipeListFragment).
 */
public interface SwipeListCallback {
}
