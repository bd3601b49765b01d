package app.subtitle;

import java.util.TreeMap;

/**
 * Captions of a parsed subtitle file, keyed by start time in ms.
 */
public class DelaySnapshot {
    public final TreeMap entries = new TreeMap();
}
