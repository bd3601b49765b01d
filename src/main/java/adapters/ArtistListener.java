package adapters;

/**
 * Marks the fragment that handles ArtistAdapter's row menus (ArtistFragment).
 */
public interface ArtistListener {
}
