/*
 * Serializable profile of the signed-in user with bean-style accessors, plus two static helpers
 * that persist login data. saveToken writes the token string into shared preferences under
 * Constants keys, and saveUserInfo writes the whole object into the ACache file named by
 * Constants.CONSTANTS_FILE_USER, where it stays across restarts. Being Serializable is what lets
 * ACache.put take it.
 */
package com.calvatra.capaclient.models;

import android.content.Context;

import com.calvatra.capaclient.controls.ACache;
import com.calvatra.capaclient.helpers.MyConfigHelper;
import com.calvatra.capaclient.others.Constants;

import java.io.Serializable;

/**
 * 用户信息. The setters are found by APIHelper.genObj by name: set + the JSON key with its first
 * letter upper-cased.
 */
public class User implements Serializable {
    private String _id;                                                                             //唯一值
    private String name;                                                                            //用户名
    private String mobile;                                                                          //手机号
    private int gender;                                                                             //性别 0男 1女
    private String email;                                                                           //邮箱
    private String token;                                                                           //登录标志

    /**
     * The accessors keep the underscore of the key _id: upper-casing its first character "_"
     * leaves it unchanged, so the reflective lookup builds set_id.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 保存登录标志, where APIHelper reads it for the Authorization header.
     */
    public static void saveToken(Context context, String token) {
        // The token goes into the CONSTANTS_SP_USERTOKEN store with SP_KEYUSER_NAME as its key.
        MyConfigHelper.putSharePreStr(context, Constants.CONSTANTS_SP_USERTOKEN, Constants.SP_KEYUSER_NAME, token);
    }

    //保存用户信息到本地
    public static void saveUserInfo(Context context, User user) {
        // ACache writes the object with Java serialization to one file; a failed write is only
        // printed, so the caller gets no error.
        ACache.get(context).put(Constants.CONSTANTS_FILE_USER, user);
    }
}
