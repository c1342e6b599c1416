/*
 * Shows a centered share dialog whose four buttons each send one page to a social platform through
 * ShareSDK, then shows the result on screen as a short message. show() stores the caller's
 * context, inflates the layout and wires the buttons. Each button builds that platform's
 * ShareParams, calls share() and dismisses the dialog. share() fills in the parameters, starts the
 * share and posts completion or error to the static handler, which shows the outcome on its
 * Looper's thread. The context and handler are static and shared by every dialog.
 */
package com.calvatra.capaclient.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.calvatra.capaclient.R;
import com.calvatra.capaclient.helpers.MyConfigHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ShareDialog extends Dialog {

    /**
     * Kept static so the static handler can reach it. Each show() overwrites it, so results always
     * appear on the last caller's context. Held weakly, so a closed screen is not kept alive.
     */
    private static WeakReference<Context> context;

    /**
     * The what codes that tell the handler which result arrived; only this class sends them.
     */
    private static final int SHARE_SUCCESS = 30;
    private static final int SHARE_FAIL = 31;

    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Returns a dialog that is already showing. cancelable and cancelListener apply only to a user
     * cancel such as the back key; a platform button calls dismiss instead, which does not call
     * the cancel listener.
     */
    public static ShareDialog show(Context context, boolean cancelable, OnCancelListener cancelListener, String url, String title, String imageUrl) {
        ShareDialog.context = new WeakReference<Context>(context);
        ShareDialog shareDialog = new ShareDialog(context, R.style.ShareDialog);
        shareDialog.setContentView(R.layout.dialog_share);
        shareDialog.setCancelable(cancelable);
        shareDialog.setOnCancelListener(cancelListener);
        shareDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        shareDialog.getWindow().setAttributes(lp);

        // This must come after setContentView, since findViewById on the dialog finds the buttons
        // only once the layout is set.
        addDialogListener(shareDialog, url, title, imageUrl);

        shareDialog.show();
        return shareDialog;
    }


    /**
     * The parameter text receives the title passed to show(). Each button dismisses the dialog
     * right after calling share(), so any result is reported through the handler and not by this
     * dialog.
     */
    private static void addDialogListener(final ShareDialog shareDialog, final String url, final String text, final String imageUrl) {

        shareDialog.findViewById(R.id.dialog_share_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button pairs the platform's own ShareParams subclass with that platform's
                // NAME, which share() uses to decide which fields to fill.
                Platform.ShareParams sp = new SinaWeibo.ShareParams();
                share(text, imageUrl, url, SinaWeibo.NAME, sp);
                shareDialog.dismiss();
            }
        });
        shareDialog.findViewById(R.id.dialog_share_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform.ShareParams sp = new Wechat.ShareParams();
                share(text, imageUrl, url, Wechat.NAME, sp);
                shareDialog.dismiss();
            }
        });
        shareDialog.findViewById(R.id.dialog_share_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform.ShareParams sp = new WechatMoments.ShareParams();
                share(text, imageUrl, url, WechatMoments.NAME, sp);
                shareDialog.dismiss();
            }
        });
        shareDialog.findViewById(R.id.dialog_share_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform.ShareParams sp = new WechatFavorite.ShareParams();
                share(text, imageUrl, url, WechatFavorite.NAME, sp);
                shareDialog.dismiss();
            }
        });
    }

    /**
     * sharename must not be null, since equals is called on it. Weibo gets only the link, set as
     * its text. The three WeChat targets get a fixed title, the text, the link, an image address
     * and the webpage share type. A name that matches none of the four leaves sp as it was passed
     * in.
     */
    public static void share(final String text, final String imageUrl, final String url, String sharename, Platform.ShareParams sp) {
        if (sharename.equals(SinaWeibo.NAME)) {
            sp.setText(url);
        } else if (sharename.equals(Wechat.NAME)) {
            sp.setTitle("快门视界");
            sp.setText(text);
            sp.setUrl(url);
            // imageUrl is appended unchanged to a fixed server prefix, so it must be the image
            // name relative to that prefix, not a full address.
            sp.setImageUrl("http://app.photoshare.example:3000/image/m/" + imageUrl);
            sp.setShareType(Platform.SHARE_WEBPAGE);
        } else if (sharename.equals(WechatMoments.NAME)) {
            sp.setTitle("快门视界");
            sp.setText(text);
            sp.setUrl(url);
            sp.setImageUrl("http://app.photoshare.example:3000/image/m/" + imageUrl);
            sp.setShareType(Platform.SHARE_WEBPAGE);
        } else if (sharename.equals(WechatFavorite.NAME)) {
            sp.setTitle("快门视界");
            sp.setText(text);
            sp.setUrl(url);
            sp.setImageUrl("http://app.photoshare.example:3000/image/m/" + imageUrl);
            sp.setShareType(Platform.SHARE_WEBPAGE);
        }


        // 获取平台对象
        Platform platform = ShareSDK.getPlatform(sharename);
        // The callbacks only post messages, and the handler decides what to show after checking
        // the stored context. A cancelled share posts nothing, so nothing is shown.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                //handler 处理
                Message m = handler.obtainMessage();
                m.what = SHARE_SUCCESS;
                handler.sendMessage(m);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                //handler处理
                Message m = handler.obtainMessage();
                m.what = SHARE_FAIL;
                // The Throwable is carried in obj so that the handler can pick the text from its
                // type and message.
                m.obj = throwable;
                handler.sendMessage(m);
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        platform.share(sp);
    }


    /**
     * A no-argument Handler binds to the Looper of the thread that first loads this class. Both
     * WeChat exceptions show the same unavailable text. Every other failure, including the
     * duplicate-publication case, shows the prevent_duplicate text. A result that arrives after
     * its screen has closed is not shown.
     */
    private static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Context context = ShareDialog.context.get();
            // && binds tighter than ||, so this returns when the context has been collected or is
            // an Activity that is finishing. A context that is not an Activity is used whenever it
            // is still reachable.
            if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // A what value other than the two codes is ignored.
            switch (msg.what) {
                case SHARE_SUCCESS:
                    SVProgressHUD.showSuccessWithStatus(context, "分享成功");
                    break;
                case SHARE_FAIL:
                    //打印提示信息
                    if (msg.obj instanceof WechatClientNotExistException)
                        MyConfigHelper.showMsgShort(context, context.getResources().getString(R.string.wechat_client_inavailable));
                    else if (msg.obj instanceof WechatTimelineNotSupportedException)
                        MyConfigHelper.showMsgShort(context, context.getResources().getString(R.string.wechat_client_inavailable));
                    else if (msg.obj instanceof Throwable && msg.obj.toString() != null && msg.obj.toString().contains("prevent duplicate publication")) {
                        // The instanceof test in this branch also excludes a null obj before
                        // toString is called.
                        MyConfigHelper.showMsgShort(context, context.getResources().getString(R.string.prevent_duplicate));
                    } else if(msg.obj.toString().contains("error")){
                        MyConfigHelper.showMsgShort(context, context.getResources().getString(R.string.prevent_duplicate));
                    } else
                        MyConfigHelper.showMsgShort(context, context.getResources().getString(R.string.prevent_duplicate));
                    break;
            }
        }
    };

}
