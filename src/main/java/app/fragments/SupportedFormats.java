/*
 * Maps upper-case audio format names to ids 1 to 10 and converts ids to zero-based indexes, with
 * isEqual and toIndex rejecting id 0.
 */
package app.fragments;

public abstract class SupportedFormats {
    public static final int[] FORMAT_IDS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    /**
     * Compares two ids for plain equality, except that an ext1 of 0 throws, since throw (null)
     * raises a NullPointerException.
     */
    public static boolean isEqual(int ext1, int ext2) {

        // 0 is not a valid format id
        switch (ext1) {
            case 0:
                throw (null);
            default:
                return ext1 == ext2;
        }
    }

    /**
     * Turns an id into a zero-based index, so 3 gives 2; an id of 0 throws a NullPointerException
     * through throw (null).
     */
    public static int toIndex(int ext1) {
        // 0 is not a valid format id
        switch (ext1) {
            case 0:
                throw (null);
            default:
                return ext1 - 1;
        }
    }

    /**
     * Copies the first length ids. A length above 11 makes arraycopy throw, and a negative one
     * fails when the array is created.
     */
    public static int[] copyOf(int length) {
        int[] arr = new int[length];
        System.arraycopy(FORMAT_IDS, 0, arr, 0, length);
        return arr;
    }

    /**
     * Matching is exact and case-sensitive, so "mp3" throws IllegalArgumentException while "MP3"
     * returns 3.
     */
    public static int fromName(String ext) {
        if (ext == null) {
            throw new NullPointerException("Name is null");
        }
        switch (ext) {
            case "AAC":
                return 1;
            case "M4A":
                return 2;
            case "MP3":
                return 3;
            case "MID":
                return 4;
            case "WAV":
                return 5;
            case "MIDI":
                return 6;
            case "FLAC":
                return 7;
            case "AMR":
                return 8;
            case "WMA":
                return 9;
            case "OGG":
                return 10;
            default:
                throw new IllegalArgumentException("No enum constant android.video.player.audio.sakalam.sakalam_mu_fo.SupportedFileFormat." + ext);
        }
    }
}
