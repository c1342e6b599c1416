/*
 * Gathers shared static values for the client: on-screen text, category labels and their numeric
 * codes, image URL prefixes, cache file names, screen result codes and SharedPreferences names.
 * Nothing is computed here; other classes read these by name, so changing a value changes it for
 * every reader.
 */
package com.calvatra.capaclient.others;

/**
 * 常量设置
 */
public class Constants {

    /**
     * 主页面相关
     */
    public static final String CONSTANTS_EXIT =                     "再按一次退出程序..";                  //退出语句
    /**
     * Its three labels are the same as entries 4, 5 and 6 of CONSTANTS_CATEGORY.
     */
    public static final String[] CONSTANTS_TOP_STRING =             {"评测", "技法", "影廊"}; //总分类
    /**
     * Each index matches the numeric code declared below: index 3 is the label for
     * CONSTANTS_CATEGORY_EVENT_NOTICE = 3 and index 9 is the label for
     * CONSTANTS_CATEGORY_EVENT_VOTE = 9. Reordering this array breaks that match.
     */
    public static final String[] CONSTANTS_CATEGORY =               {"全部", "新机咨询", "业界动态", "活动预告", "评测", "技法", "影廊", "投票", "广告", "活动与投票"};   //二级分类
    /**
     * Holds only codes 0 through 7, so the codes 8 and 9 are not in this list.
     */
    public static final int[] CONSTANTS_CATEGORY_INT =              {0, 1, 2, 3, 4, 5, 6, 7};   //二级分类
    public static final int CONSTANTS_CATEGORY_ALL =                0;      //全部信息
    public static final int CONSTANTS_CATEGORY_MACHINE_NEWS =       1;      //厂家资讯
    public static final int CONSTANTS_CATEGORY_DYNAMIC_NEWS =       2;      //动态资讯
    public static final int CONSTANTS_CATEGORY_EVENT_NOTICE =       3;      //活动预告
    public static final int CONSTANTS_CATEGORY_EVALUATION =         4;      //器材评测
    public static final int CONSTANTS_CATEGORY_SKILL =              5;      //摄影教学
    public static final int CONSTANTS_CATEGORY_GALLERY =            6;      //摄影画廊
    public static final int CONSTANTS_CATEGORY_VOTE =               7;      //投票
    public static final int CONSTANTS_CATEGORY_URL_AD =             8;      //外链广告
    public static final int CONSTANTS_CATEGORY_EVENT_VOTE =         9;      //活动与投票

    public static final String CONSTANT_SORT_CATEGORY[] =          {"器材资讯", "业界动态", "活动预告"};        //分类
    public static final String CONSTANTS_PROGRESSHUD_FETCH =        "正在获取..";           //加载
    public static final String CONSTANTS_PROGRESSHUD_UPDATE =       "正在更新..";           //更新
    public static final String CONSTANTS_PROGRESSHUD_SEND =         "正在发送..";           //发送

    /**
     * 用户页面相关
     */
    public static final String[] CONSTANT_STRING_GENDER =          {"男", "女"}; //性别
    public static final String SP_KEYUSER_NAME =                    "name";     //用户SharedPreferences中用户名名字

    /**
     * 自定组建相关
     */
    public static String STRING_CANCLE_BUTTON_TEXT =                "取消";
    /**
     * Unlike most entries here, these two are not final, so they can be reassigned at runtime and
     * every reader sees the new value.
     */
    public static String[] STRING_OTHER_BUTTON_TITLE =              {"相机拍照", "本地图片"};

    public static final String CONSTANTS_CLIENT_VERSION =           "1.0.0";   //当前版本号

    /**
     * Each image prefix ends in a slash so a file name can be appended directly; s, m and o are
     * separate routes on the same host.
     */
    public static final String CONSTANT_IMG_S_URL =                 "http://app.news-portal.example:3000/image/s/";  //图片-s前缀
    public static final String CONSTANT_IMG_M_URL =                 "http://app.news-portal.example:3000/image/m/";  //图片-m前缀
    public static final String CONSTANT_IMG_O_URL =                 "http://app.news-portal.example:3000/image/o/";  //图片-o前缀
    public static final String CONSTANT_STRING_USERLOGO =           "http://app.news-portal.example:3000/image/usericon/";  //图片-头像前缀

    /**
     * 本地内存相关
     */
    public static final String CONSTANTS_FILE_USER =                "UserCache";            //用户本地内存文件/用户模型
    /**
     * Each cache name is distinct, so the user model and the three article lists go to separate
     * files.
     */
    public static final String CONSTANTS_FILE_STARLIST =            "ArticleStarCache";     //文章本地内存文件/用户收藏的文章列表
    public static final String CONSTANTS_FILE_GOODLIST =            "ArticleGoodCache";     //文章本地内存文件/用户点赞的文章列表
    public static final String CONSTANTS_FILE_ARTICLE_RECOMMAND =   "ArticleMainCache";     //文章本地内存文件/文章列表
    public static final String CONSTANTS_FILE_ARTICLE_TOPLIST =     "ArticleTopCache";      //文章本地内存文件/置顶文章列表-顶级分类

    /**
     * 回传页面相关
     */
    public static final int CONSTANTS_RESULT_USERDETAIL =           100;                    //用户个人信息页面跳转回主页面值
    /**
     * Distinct from 100, so a result coming back can be told apart from the user-detail one.
     */
    public static final int CONSTANTS_RESULT_USERREGIST =           101;                    //用户注册页面跳转回主页面值

    /**
     * 本地sharedPreference
     */
    public static final String CONSTANTS_SP_APPNAME =               "Capa";                 //app名字
    public static final String CONSTANTS_SP_USERTOKEN =             "Capauser";             //用户标志
}
