package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

/** Stand-in for ShareSDK's WechatFavorite platform (see Platform): its name and its share parameters. */
public class WechatFavorite {
    public static final String NAME = "WechatFavorite";

    public static class ShareParams extends Platform.ShareParams {
    }
}
