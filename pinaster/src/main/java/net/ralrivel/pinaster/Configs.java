package net.ralrivel.pinaster;

/**
 * The constant parameters of every request: the app key and secret that sign it, the answer
 * format and the interface versions.
 */
public class Configs {
    public static final String APP_KEY = "pinaster";
    public static final String SECRET_KEY = "pinaster-secret";
    public static final String FORMAT = "json";
    public static final String VERSION = "1.0";
    public static final String VERSION_1 = "1.1";
}
