package com.calvatra.capaclient.others;

/**
 * API接口:
 * 公开: 不需要验证用户登录
 * 需要验证: 需要验证用户登录
 * 参数: 传递数据
 * 比如: {key1: value1, key2: value2, ...}
 */

public class API {

    /**
     * These are relative paths with a leading slash, unlike the full http URLs further down.
     */
    public static final String API_USER_REGIST =                "/api/userregister";            // 公开 + 参数; 用户注册
    public static final String API_USER_LOGIN =                 "/api/userlogin";               // 公开 + 参数; 用户登录
    public static final String API_USER_DETAIL =                "/api/userdetail";              // 公开 + 参数; 用户登录后获取个人信息
    public static final String API_USER_DETAILMODIFY =          "/api/userupdate";              // 公开 + 参数; 用户登录后更新个人信息
    public static final String API_USER_POSTIMG =               "/api/usericonupload";          //用户上传头像
    /**
     * Each path must match the server route character for character; changing the spelling here
     * changes which route is called.
     */
    public static final String API_ARTICLE_LIST =               "/api/artilelist";              // 公开 + 参数; 获取articleList
    public static final String API_ARTICLE_TOP_LIST =               "/api/articletoplist";      // 公开 + 参数; 获取置顶articleList
    public static final String API_ARTICLE_CONTENT =            "/api/artilecontent";           // 公开 + 参数; 获取article字段
    public static final String API_ARTICLE_DETAIL =             "/api/articledetail";           // 公开 + 参数; 获取article全部字段
    public static final String API_ARTICLE_SETGOOD =            "/api/articlegood";             // 公开 + 参数; 赞一个article
    public static final String API_ARTICLE_SEARCHRESULT =       "/api/artilesearch";            // 公开 + 参数; 获取articleResult
    public static final String API_ARTICLE_STAR =               "/api/articlefavorite";         // 公开 + 参数; 收藏一个article;
    public static final String API_ARTICLE_STARLIST =           "/api/articlefavoritelist";     // 公开 + 参数; 获取收藏的articleList
    /**
     * This is the same path as API_ARTICLE_STARLIST, but it is a separate constant, so editing one
     * does not update the other.
     */
    public static final String API_USER_STAR_LIST =             "/api/articlefavoritelist";     // 公开 + 参数; 获取用户收藏的articleList
    public static final String API_COMMENT_LIST =               "/api/artilecommentlist";       // 公开 + 参数; 获取评论列表
    public static final String API_COMMENT_COUNT =              "/api/commentcount";            // 公开 + 参数; 获取评论数量
    public static final String API_COMMENT_SEND =               "/api/artilecommentadd";        // 需验证 + 参数; 发送评论
    public static final String API_GET_SMSCODE =                "/api/smscode";                 // 公开 + 参数; 用户注册时获取验证码

    //图片路由相关
    public static final String API_GET_USERIMG =                "/image/usericon/";             //获取用户头像

    // 网页相关
    public static final String API_WEB_ABOUT =                  "http://app.news-portal.example:3000/mobile/about.html";  //关于我们
    public static final String API_USER_PRIVACY =               "http://app.news-portal.example:3000/mobile/privacy.html";  //隐私政策
    /**
     * Page prefixes end in a slash so an id can be appended directly. For example, API_SHARE_URL +
     * "123" gives ".../page/articleview/123".
     */
    public static final String API_PAGE_EVENT =                 "http://app.news-portal.example:3000/page/event/";  //活动类头部
    public static final String API_PAGE_SELECT =                "http://app.news-portal.example:3000/page/select/";  //投票类头部
    public static final String API_SHARE_URL =                  "http://app.news-portal.example:3000/page/articleview/"; //分享链接
}
