package config;

/**
 * When on, interstitials skip the "inter_delay_sec" wait.
 */
public final class AdFlags {
    public static boolean enabled = false;
}
