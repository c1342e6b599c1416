/*
 * Robolectric tests of the rules the app's helpers and adapters keep, run against the news server
 * AppTest starts. They cover ValidateHelper's checks and messages, how APIHelper turns each kind
 * of server reply or a lost network into a value or a failure text, and the locally kept like and
 * star lists. They also cover how goContentWithArticle routes an article by category, the bold and
 * larger lead topic in text rows, and the row layout each template picks in the recommend list.
 */
package com.calvatra.capaclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvatra.capaclient.activities.ContentActivity;
import com.calvatra.capaclient.activities.WebViewActivity;
import com.calvatra.capaclient.adapters.ContentListAdapter;
import com.calvatra.capaclient.adapters.RecommandListAdapter;
import com.calvatra.capaclient.helpers.MyConfigHelper;
import com.calvatra.capaclient.helpers.ValidateHelper;
import com.calvatra.capaclient.models.Article;
import com.calvatra.capaclient.models.Content;
import com.calvatra.capaclient.models.User;
import com.calvatra.capaclient.services.ArticleService;
import com.calvatra.capaclient.services.UserService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules that the jobs rest on. */
public class RulesTest extends AppTest {

    /**
     * Clears the shared ValidateHelper's message, runs the checks, and returns errMsg, so "" means
     * every check in the lambda passed; clearing first keeps a message from an earlier check from
     * leaking into this one.
     */
    private static String check(Runnable check) {
        ValidateHelper validate = ValidateHelper.sharedApi();
        validate.clearMsg();
        check.run();
        return validate.errMsg;
    }

    @Test
    public void validateHelperChecksAndTheirMessages() {
        ValidateHelper v = ValidateHelper.sharedApi();
        assertEquals("", check(() -> v.emailCheck("me@example.com")));
        assertEquals("", check(() -> v.emailCheck("Li.Ming-2@Photo-Club.info")));
        assertEquals("邮件格式不正确", check(() -> v.emailCheck("me@example")));
        assertEquals("邮件格式不正确", check(() -> v.emailCheck("")));
        // Ten digits fail the 11-digit rule, and so does the empty string.
        assertEquals("手机号长度需要11位", check(() -> v.mobileLengthCheck("1380000000")));
        assertEquals("手机号长度需要11位", check(() -> v.mobileLengthCheck("")));
        // Usernames of 1 and 13 characters fail; a 2-character name passes.
        assertEquals("用户名长度在2-12字符", check(() -> v.usernameLengthCheck("A")));
        assertEquals("用户名长度在2-12字符", check(() -> v.usernameLengthCheck("ABCDEFGHIJKLM")));
        assertEquals("", check(() -> v.usernameLengthCheck("小王")));
        // Equal 5-character passwords fail only on length; 6-character ones that differ fail on
        // the match.
        assertEquals("密码长度6-12位~", check(() -> v.passwordRepeatCheck("12345", "12345")));
        assertEquals("两次密码输入不一致", check(() -> v.passwordRepeatCheck("123456", "123457")));
        assertEquals("输入长度不正确", check(() -> v.strLengthCheck("abc", 4)));
        assertEquals("验证码长度4位", check(() -> v.smsCodeCheck("123", 4)));
        // Every check runs; the last failing one's message is the one shown.
        assertEquals("验证码长度4位", check(() -> v.userRegistCheck("A", "13800000001", "")));
        // An 11-digit mobile with a 4-digit code passes the login check, leaving no message.
        assertEquals("", check(() -> v.userLoginCheck("13800000001", "1234")));
    }

    @Test
    public void apiHelperHandsOnEachKindOfReply() {
        // An unknown mobile comes back through onFailure with the server's message, which call()
        // prefixes with "failure: ".
        assertEquals("failure: 该手机号未注册", call(UserService::userLogin, "mobile", "13999999999", "smscode", "1234"));
        // A single-object reply is turned into an Article with its fields filled, such as
        // eventsize 30 and the event location.
        Article article = (Article) call(ArticleService::getArticleById, "articleid", "a03");
        assertEquals(30, article.getEventsize());
        assertEquals("北京奥林匹克公园", article.getEventlocation());
        // A list reply arrives as an ArrayList; page 1 of category 5 holds 10 items.
        ArrayList<?> list = (ArrayList<?>) call(ArticleService::getArticleList, "pagenumber", "1", "category", "5");
        assertEquals(10, list.size());
        // A count reply arrives as a String, here "1".
        assertEquals("1", call(ArticleService::getCommentCount, "articleid", "a04"));
        Object[] count = new Object[1];
        // setArticleGood takes the id directly instead of RequestParams, so it is called without
        // call(); its success value is an Integer.
        ArticleService.setArticleGood("a12", new com.calvatra.capaclient.helpers.APIHelper.IResponseHandler() {
            public void onSuccess(Object obj) {
                count[0] = obj;
            }

            public void onFailure(String errMsg) {
                count[0] = errMsg;
            }
        });
        waitUntil(() -> count[0] != null);
        assertTrue(count[0] instanceof Integer);
        // A reply that is not JSON, such as an error page, still reaches the caller.
        assertEquals("failure: 未知错误!", call(UserService::getUserImg));

        // With the active network taken away, the call fails with the offline message instead of
        // reaching the server.
        setOnline(false);
        assertEquals("failure: 亲，连接不给力呀，请检查网络连接~", call(ArticleService::getArticleTopList));
    }

    @Test
    public void starAndLikeListsAreKeptLocally() {
        assertFalse(MyConfigHelper.checkGoodList(app, "a01"));
        // Liking a01 twice still leaves it in the like list; deleting a01 from the star list
        // leaves a02 there.
        MyConfigHelper.putArticle2GoodList(app, "a01");
        MyConfigHelper.putArticle2GoodList(app, "a01");
        assertTrue(MyConfigHelper.checkGoodList(app, "a01"));
        MyConfigHelper.putArticle2StarList(app, "a01");
        MyConfigHelper.putArticle2StarList(app, "a02");
        MyConfigHelper.deleteArticle2StarList(app, "a01");
        assertFalse(MyConfigHelper.checkArticleInStarList(app, "a01"));
        assertTrue(MyConfigHelper.checkArticleInStarList(app, "a02"));
    }

    /**
     * One SettingActivity is the starting context for every route() call in a test, so the intents
     * it starts queue up on one shadow.
     */
    private android.app.Activity host;

    /**
     * Builds an article with id x plus the category and a fixed URL, routes it, and returns the
     * intent the host started last.
     */
    private Intent route(int category) {
        if (host == null) {
            host = start(com.calvatra.capaclient.activities.SettingActivity.class, new Intent());
        }
        Article article = new Article();
        article.set_id("x" + category);
        article.setCategory(category);
        article.setUrl("http://app.vendor.example:3000/mobile/about.html");
        MyConfigHelper.goContentWithArticle(article, host, app);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void articlesAreRoutedByCategory() {
        // Category 8 opens WebViewActivity on the article's own URL with the title 推广.
        Intent ad = route(8);
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://app.vendor.example:3000/mobile/about.html", ad.getStringExtra("webUrl"));
        assertEquals("推广", ad.getStringExtra("webTitle"));
        // Category 9 goes to a server page built from the article id, ending in notlogin while
        // nobody is logged in.
        assertEquals("http://app.photoapp.example:3000/page/select/x9/notlogin", route(9).getStringExtra("webUrl"));

        // Once logged in, the user id replaces notlogin: category 3 gets the event page and 7 the
        // select page, both ending in u9.
        app.isLogin = true;
        app.user = new User();
        app.user.set_id("u9");
        assertEquals("http://app.photoapp.example:3000/page/event/x3/u9", route(3).getStringExtra("webUrl"));
        assertEquals("http://app.photoapp.example:3000/page/select/x7/u9", route(7).getStringExtra("webUrl"));
        // Category 1 opens ContentActivity with the whole Article in the "_id" extra.
        Intent news = route(1);
        assertEquals(ContentActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("x1", ((Article) news.getSerializableExtra("_id")).get_id());
    }

    /**
     * Renders one text row of ContentListAdapter for a Content with only detail set and returns
     * what its text view shows.
     */
    private CharSequence textRow(String detail) {
        Content content = new Content();
        content.setDetail(detail);
        ContentListAdapter adapter = new ContentListAdapter(app, new ArrayList<>(Arrays.asList(content)), null);
        return ((TextView) adapter.getView(0, null, new FrameLayout(app)).findViewById(R.id.item_content0_tv)).getText();
    }

    @Test
    public void leadingTopicIsShownBoldAndLarger() {
        // A leading #topic# loses its hashes: "#Sunset#beach" shows as "Sunsetbeach", bold and 1.2
        // times larger over its first 6 characters, "Sunset".
        CharSequence topic = textRow("#Sunset#beach");
        assertEquals("Sunsetbeach", topic.toString());
        Spanned spanned = (Spanned) topic;
        StyleSpan bold = spanned.getSpans(0, topic.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(6, spanned.getSpanEnd(bold));
        RelativeSizeSpan larger = spanned.getSpans(0, topic.length(), RelativeSizeSpan.class)[0];
        assertEquals(1.2f, larger.getSizeChange(), 0);
        assertEquals(6, spanned.getSpanEnd(larger));
        // Text with no leading topic is set plainly, without spans.
        assertFalse(textRow("no topic here") instanceof Spanned);
    }

    @Test
    public void feedRowsFollowEachArticlesTemplate() {
        ArrayList<Article> articles = new ArrayList<>();
        // One article per template 0 to 4, all with the same category and event fields, so the
        // rows differ only by template.
        for (int template = 0; template <= 4; template++) {
            Article article = new Article();
            article.setTemplate(template);
            article.setCategory(2);
            article.setTitle("标题" + template);
            article.setDigest("摘要" + template);
            article.setAuthor("张三");
            article.setEventsize(20);
            article.setEventendtime("2027-01-01");
            article.setEventlocation("上海");
            articles.add(article);
        }
        Context context = app;
        RecommandListAdapter adapter = new RecommandListAdapter(context, articles, null, false, 0);
        FrameLayout parent = new FrameLayout(context);
        // Template 0's source line reads 业界动态 for these category-2 articles.
        assertEquals("业界动态", text(adapter.getView(0, null, parent), R.id.item_template0_tv_from));
        assertEquals("摘要1", text(adapter.getView(1, null, parent), R.id.item_template1_tv_digest));
        assertEquals("摄影师:张三", text(adapter.getView(2, null, parent), R.id.item_template2_tv_author));
        View event = adapter.getView(3, null, parent);
        // Template 3 joins size, end time and location into one bulleted three-line text, with 人
        // after the size.
        assertEquals("● 人数 :  20人\n● 时间 :  2027-01-01\n● 地点 :  上海", text(event, R.id.item_template3_event));
        View digestOnly = adapter.getView(4, null, parent);
        // Template 4 uses template 3's view ids but shows only the digest, leaving the title
        // empty.
        assertEquals("摘要4", text(digestOnly, R.id.item_template3_digest));
        assertEquals("", text(digestOnly, R.id.item_template3_title));

        // Built with true and 1, the adapter reports view type 1 for every row whatever its
        // template.
        RecommandListAdapter limited = new RecommandListAdapter(context, articles, null, true, 1);
        for (int i = 0; i < articles.size(); i++) {
            assertEquals(1, limited.getItemViewType(i));
        }
    }
}
