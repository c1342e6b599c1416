/*
 * Wraps the user account requests (login, detail, profile change, registration, SMS code, star
 * list and avatar) as static calls. Each call forwards to APIHelper.sharedApi().requestApi with an
 * endpoint constant from API, the caller's params, a label and the handler. Nothing is stored
 * here, and every result arrives through the handler.
 */
package com.calvatra.capaclient.services;

import com.calvatra.capaclient.helpers.APIHelper;
import com.calvatra.capaclient.others.API;
import com.loopj.android.http.RequestParams;

public class UserService {

    //用户登录
    public static void userLogin(RequestParams params, APIHelper.IResponseHandler handler) {

        APIHelper.sharedApi().requestApi(API.API_USER_LOGIN, params, "User", handler);
    }
    
    //会员详情
    public static void userDetail(RequestParams params, APIHelper.IResponseHandler handler) {

        APIHelper.sharedApi().requestApi(API.API_USER_DETAIL, params, "User", handler);
    }
    
    //修改会员信息
    public static void userModifyDetail(RequestParams params, APIHelper.IResponseHandler handler) {

        APIHelper.sharedApi().requestApi(API.API_USER_DETAILMODIFY, params, "User", handler);
    }

    //注册用户
    public static void userRegist(RequestParams params, APIHelper.IResponseHandler handler) {

        APIHelper.sharedApi().requestApi(API.API_USER_REGIST, params,"User", handler);
    }

    //获取短信验证码验证
    public static void getSmsCode(RequestParams params, APIHelper.IResponseHandler handler) {

        // Gets the "String" label, as getUserImg does, rather than "User".
        APIHelper.sharedApi().requestApi(API.API_GET_SMSCODE, params,"String", handler);
    }

    //获取收藏列表
    public static void getArticleStarList(RequestParams params, APIHelper.IResponseHandler handler) {

        // Shares the "Article" label with ArticleService.getStarList but targets
        // API_USER_STAR_LIST instead of API_ARTICLE_STARLIST.
        APIHelper.sharedApi().requestApi(API.API_USER_STAR_LIST, params,"Article", handler);
    }

    //获取头像
    public static void getUserImg(RequestParams params, APIHelper.IResponseHandler handler) {

        APIHelper.sharedApi().requestApi(API.API_GET_USERIMG, params,"String", handler);
    }

    //修改头像
    public static void postUserImg(RequestParams params, APIHelper.IResponseHandler handler) {

        // Passes null as the label, like the comment-send and star calls in ArticleService.
        APIHelper.sharedApi().requestApi(API.API_USER_POSTIMG, params,null, handler);
    }
}
