package player.api;

/**
 * Reads one value of a track's media format by key, e.g. "resolution-ui".
 */
public interface StringLookup {
    String lookup(String key);
}
