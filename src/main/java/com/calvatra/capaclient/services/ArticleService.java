/*
 * Groups the article, comment, search and star requests as static methods that each forward
 * directly to APIHelper.sharedApi().requestApi. Each call passes an endpoint constant from API,
 * the caller's RequestParams, a label string and the caller's handler. No state is kept here and
 * no method returns a value, so results reach the caller only through the handler. The label
 * differs per call ("Article", "Content", "Comment", "String" or "number"), and sendComment and
 * starArticle pass null instead.
 */
package com.calvatra.capaclient.services;

import com.calvatra.capaclient.helpers.APIHelper;
import com.calvatra.capaclient.others.API;
import com.loopj.android.http.RequestParams;

public class ArticleService {

    public static void getArticleList(RequestParams params, APIHelper.IResponseHandler handler) {

        // The params object is handed over untouched, so the caller must fill in any query fields
        // before this call.
        APIHelper.sharedApi().requestApi(API.API_ARTICLE_LIST, params, "Article",  handler);
    }

    //获取文章详情
    public static void getArticleById(RequestParams params, APIHelper.IResponseHandler handler) {

        APIHelper.sharedApi().requestApi(API.API_ARTICLE_DETAIL, params, "Article",  handler);
    }

    //获取文章内容
    public static void getArticleContent(RequestParams params, APIHelper.IResponseHandler handler) {

        APIHelper.sharedApi().requestApi(API.API_ARTICLE_CONTENT, params, "Content",  handler);
    }

    //获取头条列表
    public static void getArticleTopList (RequestParams params, APIHelper.IResponseHandler handler) {

        APIHelper.sharedApi().requestApi(API.API_ARTICLE_TOP_LIST, params, "Article",  handler);
    }

    //获取评论列表
    public static void getCommentList (RequestParams params, APIHelper.IResponseHandler handler) {

        // Uses the "Comment" label, unlike the article calls, which use "Article".
        APIHelper.sharedApi().requestApi(API.API_COMMENT_LIST, params, "Comment", handler);
    }

    //获取评论数量
    public static void getCommentCount (RequestParams params, APIHelper.IResponseHandler handler) {

        APIHelper.sharedApi().requestApi(API.API_COMMENT_COUNT, params, "String", handler);
    }

    //发表评论
    public static void sendComment (RequestParams params, APIHelper.IResponseHandler handler) {

        APIHelper.sharedApi().requestApi(API.API_COMMENT_SEND, params,null, handler);
    }

    //点赞
    public static void setArticleGood (String _id, APIHelper.IResponseHandler handler) {
        // Unlike the other methods, this one builds its own params, so the caller supplies only
        // the article id, which is sent under the key articleid.
        RequestParams params = new RequestParams();
        params.add("articleid", _id);
        APIHelper.sharedApi().requestApi(API.API_ARTICLE_SETGOOD, params,"number", handler);
    }

    //搜索列表
    public static void getSeartchList(RequestParams params, APIHelper.IResponseHandler handler) {
        // Uses the same "Article" label as the list, detail and top-list calls.
        APIHelper.sharedApi().requestApi(API.API_ARTICLE_SEARCHRESULT, params, "Article",  handler);

    }

    //收藏
    public static void starArticle (RequestParams params, APIHelper.IResponseHandler handler) {
        APIHelper.sharedApi().requestApi(API.API_ARTICLE_STAR, params, null, handler);
    }

    //获取收藏列表
    public static void getStarList (RequestParams params, APIHelper.IResponseHandler handler) {

        APIHelper.sharedApi().requestApi(API.API_ARTICLE_STARLIST,params,"Article", handler);
    }
}
