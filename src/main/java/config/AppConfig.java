package config;

/**
 * Debug switch: when on, screens toast internal events such as a cancelled folder load.
 */
public final class AppConfig {
    public static boolean debug = false;
}
