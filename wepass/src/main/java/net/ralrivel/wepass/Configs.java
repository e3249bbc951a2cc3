package net.ralrivel.wepass;

/**
 * The constant parameters of every request (the app key and secret that sign it, the answer
 * format, the interface versions, the device type) and the folder that opened files are saved to.
 */
public class Configs {
    public static final String APP_KEY = "wepass";
    public static final String SECRET_KEY = "wepass-secret";
    public static final String FORMAT = "json";
    public static final String VERSION = "1.0";
    public static final String VERSION_V2 = "2.0";
    public static final String DEVICE_TYPE = "android";
    public static final String DATABASE_LOCAL_FILES_SAVE_PATH = "/wepass/files/";
}
