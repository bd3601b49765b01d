package adapters;

/**
 * Marks the fragment that handles DuplicateAdapter's row menus (DuplicateFragment).
 */
public interface DuplicateListener {
}
