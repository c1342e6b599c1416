package cn.sharesdk.framework;

/** Stand-in for the ShareSDK entry point (see Platform): hands out a platform by name. */
public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
