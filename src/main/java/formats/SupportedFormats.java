package formats;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Lower-case extensions, with the dot, of the video files the browser lists.
 */
public final class SupportedFormats {
    public static final Set<String> extensions = new HashSet<>(Arrays.asList(".mp4", ".mkv", ".avi", ".3gp",
            ".3g2", ".mov", ".webm", ".flv", ".wmv", ".m4v", ".ts", ".mts", ".m2ts", ".mpg", ".mpeg", ".vob",
            ".ogv", ".rm", ".rmvb", ".asf", ".divx", ".f4v"));
}
