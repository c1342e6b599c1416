package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK social share SDK, which no registry here serves. A platform writes
 * what it was given to share to the log (tag "ShareSDK") and reports completion to its listener;
 * no social network is reached.
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        Log.i("ShareSDK", name + " title=" + params.title + " text=" + params.text + " url=" + params.url
                + " imageUrl=" + params.imageUrl + " shareType=" + params.shareType);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        private String text, title, url, imageUrl;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
