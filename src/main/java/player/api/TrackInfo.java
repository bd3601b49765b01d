/*
 * Entry of VideoPlayer.getTrackInfo: label, language, type and StringLookup format.
 */
package player.api;

public interface TrackInfo {
    String getLabel();

    StringLookup getFormat2();

    String getLanguage2();

    int getTrackType2();
}
