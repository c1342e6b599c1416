package cn.sharesdk.wechat.utils;

/** Stand-in for ShareSDK's WeChat share error of this name (see cn.sharesdk.framework.Platform). */
public class WechatClientNotExistException extends RuntimeException {
}
