package com.calvatra.capaclient.services;

import com.calvatra.capaclient.helpers.APIHelper;
import com.loopj.android.http.RequestParams;

/**
 * Static wrappers. Each forwards the caller's params unchanged to one endpoint on the shared
 * APIHelper, with no checks of its own.
 */
public class ArticleService {

    public static void getArticleList(RequestParams params, APIHelper.IResponseHandler handler) {

        APIHelper.sharedApi().requestApi("/api/artilelist", params, "Article",  handler);
    }

    //获取文章详情
    public static void getArticleById(RequestParams params, APIHelper.IResponseHandler handler) {

        APIHelper.sharedApi().requestApi("/api/articledetail", params, "Article",  handler);
    }

    //获取文章内容
    public static void getArticleContent(RequestParams params, APIHelper.IResponseHandler handler) {

        // Passes "Content" rather than "Article" as the third argument, unlike the detail call
        // above.
        APIHelper.sharedApi().requestApi("/api/artilecontent", params, "Content",  handler);
    }

    //获取头条列表
    public static void getArticleTopList (RequestParams params, APIHelper.IResponseHandler handler) {

        APIHelper.sharedApi().requestApi("/api/articletoplist", params, "Article",  handler);
    }

    //获取评论列表
    public static void getCommentList (RequestParams params, APIHelper.IResponseHandler handler) {

        APIHelper.sharedApi().requestApi("/api/artilecommentlist", params, "Comment", handler);
    }

    //获取评论数量
    public static void getCommentCount (RequestParams params, APIHelper.IResponseHandler handler) {

        APIHelper.sharedApi().requestApi("/api/commentcount", params, "String", handler);
    }

    //发表评论
    public static void sendComment (RequestParams params, APIHelper.IResponseHandler handler) {

        // Passes null as the third argument, as starArticle does, where the read calls pass a tag.
        APIHelper.sharedApi().requestApi("/api/artilecommentadd", params,null, handler);
    }

    //点赞
    public static void setArticleGood (String _id, APIHelper.IResponseHandler handler) {
        // The only method here that builds its own params. The id goes in under "articleid" and
        // nothing else is sent.
        RequestParams params = new RequestParams();
        params.add("articleid", _id);
        APIHelper.sharedApi().requestApi("/api/articlegood", params,"number", handler);
    }

    //搜索列表
    public static void getSeartchList(RequestParams params, APIHelper.IResponseHandler handler) {
        APIHelper.sharedApi().requestApi("/api/artilesearch", params, "Article",  handler);

    }

    //收藏
    public static void starArticle (RequestParams params, APIHelper.IResponseHandler handler) {
        APIHelper.sharedApi().requestApi("/api/articlefavorite", params, null, handler);
    }

    //获取收藏列表
    public static void getStarList (RequestParams params, APIHelper.IResponseHandler handler) {

        // Same path and tag as UserService.getArticleStarList, so change both together.
        APIHelper.sharedApi().requestApi("/api/articlefavoritelist",params,"Article", handler);
    }
}
