package com.calvatra.capaclient.others;

import android.app.Application;

import com.calvatra.capaclient.helpers.APIHelper;
import com.calvatra.capaclient.helpers.ValidateHelper;
import com.calvatra.capaclient.models.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局: the logged-in user and login state, read and set by the screens. The helpers and the image
 * loader are set up here, before any screen runs.
 */
public class CapaApplication extends Application {
    public User user;
    public boolean isLogin;

    @Override
    public void onCreate() {
        super.onCreate();
        APIHelper.initial(this);
        ValidateHelper.initial(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
