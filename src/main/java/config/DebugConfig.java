package config;

/**
 * Shows the decoder statistics table over the video when enabled.
 */
public final class DebugConfig {
    public static boolean enabled = false;
}
