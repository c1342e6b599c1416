/*
 * Robolectric tests of reading an article: ContentActivity with its rows and toolbar, the comment
 * list, the image gallery and the video player. open starts ContentActivity for the Article
 * returned by article(id) and waits until the comment count is shown, so each test begins on a
 * loaded page. Results are read from several places: view text, the resource ids behind button
 * backgrounds, MyConfigHelper's local like and star lists, service calls, and log lines written
 * under the "ShareSDK" tag by the share path.
 */
package com.calvatra.capaclient.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.calvatra.capaclient.AppTest;
import com.calvatra.capaclient.R;
import com.calvatra.capaclient.controls.ShareDialog;
import com.calvatra.capaclient.helpers.MyConfigHelper;
import com.calvatra.capaclient.services.ArticleService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

public class ContentTest extends AppTest {

    /**
     * The "_id" extra carries the Article object, not its id string. Only for a01 must the list
     * also have rows before returning; other ids return once the comment count text is non-empty.
     */
    private ContentActivity open(String id) {
        Intent intent = new Intent(app, ContentActivity.class);
        intent.putExtra("_id", article(id));
        ContentActivity content = start(ContentActivity.class, intent);
        PullToRefreshListView list = content.findViewById(R.id.content_refresh_list);
        waitUntil(() -> !text(content.getWindow().getDecorView(), R.id.toolbar_tv_comment).isEmpty()
                && (rows(list).getCount() > 0 || !id.equals("a01")));
        return content;
    }

    /**
     * Builds the row at index fresh from the list adapter with a null convertView, using the inner
     * ListView as parent.
     */
    private static View row(ContentActivity content, int index) {
        ListView listView = ((PullToRefreshListView) content.findViewById(R.id.content_refresh_list)).getRefreshableView();
        return rows(content.findViewById(R.id.content_refresh_list)).getView(index, null, listView);
    }

    /**
     * Returns the resource id the background drawable was created from, so highlighted and plain
     * toolbar icons can be told apart by id.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void readsTheArticleWithItsContentRows() {
        ContentActivity content = open("a01");
        View root = content.getWindow().getDecorView();
        assertEquals("新款全画幅微单发布", text(root, R.id.content_topview_title));
        assertEquals("作者:李明", text(root, R.id.content_topview_author));
        assertEquals("来源:器材频道", text(root, R.id.content_topview_from));
        assertEquals("发布日期:2026-12-15 23:00", text(root, R.id.content_topview_createtime));
        assertEquals("2", text(root, R.id.toolbar_tv_comment));
        // Of the five rows, row 0 is a text row with a bold lead, row 1 an image with its caption,
        // and row 4 a video with its title.
        assertEquals(5, rows(content.findViewById(R.id.content_refresh_list)).getCount());

        CharSequence topic = ((TextView) row(content, 0).findViewById(R.id.item_content0_tv)).getText();
        assertEquals("新品速递这款微单采用全新传感器。", topic.toString());
        // The first StyleSpan must be bold and end at offset 4. So only the first four characters,
        // "新品速递", are bold, and the sentence after them is plain.
        StyleSpan bold = ((Spanned) topic).getSpans(0, topic.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(4, ((Spanned) topic).getSpanEnd(bold));
        assertEquals("机身正面", text(row(content, 1), R.id.item_content1_tv));
        assertEquals("上手视频", text(row(content, 4), R.id.item_content2_tv));
    }

    @Test
    public void likeShowsServerCountAndIsKept() {
        // The expected count is the goodcount read before opening plus one, so the test holds
        // whatever count the server started with.
        int before = article("a09").getGoodcount();
        ContentActivity content = open("a09");
        click(content, R.id.toolbar_bt_great);
        waitUntil(() -> text(content.getWindow().getDecorView(), R.id.toolbar_tv_greatcount).equals(String.valueOf(before + 1)));
        assertEquals(R.mipmap.icon_good_hilight, background(content.findViewById(R.id.toolbar_bt_great)));
        // Besides the highlighted icon, the like must be recorded in the local good list under the
        // article id.
        assertTrue(MyConfigHelper.checkGoodList(content, "a09"));
    }

    @Test
    public void starNeedsLoginThenToggles() {
        ContentActivity guest = open("a05");
        // With no user logged in, star must open UserLoginActivity instead of starring.
        click(guest, R.id.toolbar_bt_star);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        logIn(signUp("星标用户", 0));
        ContentActivity content = open("a05");
        // Star toggles. The first click adds a05 to the local star list, shows the highlighted
        // icon and gives a server star list of size 1. The second click reverses all three. The
        // sizes rely on the freshly signed-up user starting with no stars.
        click(content, R.id.toolbar_bt_star);
        waitUntil(() -> MyConfigHelper.checkArticleInStarList(content, "a05"));
        assertEquals(R.mipmap.icon_star_hilight, background(content.findViewById(R.id.toolbar_bt_star)));
        assertEquals(1, ((ArrayList<?>) call(ArticleService::getStarList)).size());

        click(content, R.id.toolbar_bt_star);
        waitUntil(() -> !MyConfigHelper.checkArticleInStarList(content, "a05"));
        assertEquals(R.mipmap.icon_star, background(content.findViewById(R.id.toolbar_bt_star)));
        assertEquals(0, ((ArrayList<?>) call(ArticleService::getStarList)).size());
    }

    @Test
    public void shareHandsTheLinkTextAndImageToThePlatform() {
        ContentActivity content = open("a01");
        click(content, R.id.toolbar_bt_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clearing the log just before the tap makes entry 0 under the share tag this share's
        // line.
        ShadowLog.clear();
        dialog.findViewById(R.id.dialog_share_weixin).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The expected line holds the platform, title, text, the article page URL ending in the
        // id, the first image URL and shareType 4. The dialog must also have closed.
        assertEquals("Wechat title=快门视界 text=四千万像素传感器，机身防抖升级 url=http://app.vendor.example:3000/page/articleview/a01"
                + " imageUrl=http://app.photoshare.example:3000/image/m/p1.png shareType=4", ShadowLog.getLogsForTag("ShareSDK").get(0).msg);
        assertEquals("分享成功", dialogText());
    }

    @Test
    public void imagesOpenTheGalleryAndVideosPlay() {
        ContentActivity content = open("a01");
        // Tapping the image in row 1 opens the gallery on the article's two images. The first page
        // shows its caption and "1/2", and the like button is hidden in this mode.
        row(content, 1).findViewById(R.id.item_content1_img).performClick();
        ImageGalleryActivity gallery = startNext(content, ImageGalleryActivity.class);
        ViewPager pager = gallery.findViewById(R.id.image_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        waitUntil(() -> pager.findViewById(R.id.image_fragment_tv) != null);
        assertEquals("机身正面", text(pager, R.id.image_fragment_tv));
        assertEquals("1/2", text(pager, R.id.image_fragment_tv_page));
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.toolbar_bt_great).getVisibility());

        // The play button in row 4 must start VideoViewActivity with the article's video URL set
        // on its VideoView.
        row(content, 4).findViewById(R.id.item_content2_play).performClick();
        VideoViewActivity video = startNext(content, VideoViewActivity.class);
        assertEquals("http://app.news-portal.example:3000/video/a01.mp4",
                shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoURIString());
    }

    @Test
    public void galleryByIdLikesAndShowsToolbarOnTap() {
        Intent intent = new Intent(app, ImageGalleryActivity.class);
        // Here the gallery gets type 1 and a plain id string and loads article a04 itself. The
        // wait covers the adapter, the first image view and a non-empty like count.
        intent.putExtra("type", 1);
        intent.putExtra("_id", "a04");
        ImageGalleryActivity gallery = start(ImageGalleryActivity.class, intent);
        ViewPager pager = gallery.findViewById(R.id.image_viewpager);
        waitUntil(() -> pager.getAdapter() != null && pager.findViewById(R.id.image_fragment_img) != null
                && !text(gallery.relativeLayout, R.id.toolbar_tv_greatcount).isEmpty());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("1", text(gallery.relativeLayout, R.id.toolbar_tv_comment));
        int before = Integer.parseInt(text(gallery.relativeLayout, R.id.toolbar_tv_greatcount));
        // relativeLayout, which holds the toolbar counts and buttons, starts invisible, and
        // tapping an image makes it visible.
        assertEquals(View.INVISIBLE, gallery.relativeLayout.getVisibility());
        pager.findViewById(R.id.image_fragment_img).performClick();
        assertEquals(View.VISIBLE, gallery.relativeLayout.getVisibility());

        click(gallery, R.id.toolbar_bt_great);
        waitUntil(() -> text(gallery.relativeLayout, R.id.toolbar_tv_greatcount).equals(String.valueOf(before + 1)));
        click(gallery, R.id.toolbar_bt_share);
        // The log is cleared after the dialog opens but before the button tap. In this path the
        // title is null and the text starts with the page URL.
        ShadowLog.clear();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_weibo).performClick();
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.startsWith(
                "SinaWeibo title=null text=http://app.gallery-host.example:3000/page/articleview/a04 "));
        // No one is logged in, so star and comment each open UserLoginActivity.
        click(gallery, R.id.toolbar_bt_star);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        click(gallery, R.id.toolbar_bt_comment);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareAndSendWaitForWhatFailedToLoad() {
        // Login state is kept while app.user is cleared, and both activities start while offline.
        // Going back online does not refill them, so share must not open a ShareDialog and send
        // must report the missing user.
        logIn(signUp("离线用户", 0));
        app.user = null;
        setOnline(false);
        Intent intent = new Intent(app, ImageGalleryActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("_id", "a04");
        ImageGalleryActivity gallery = start(ImageGalleryActivity.class, intent);
        CommentListActivity comments = start(CommentListActivity.class, new Intent(app, CommentListActivity.class).putExtra("_id", "a01"));
        setOnline(true);

        click(gallery, R.id.toolbar_bt_share);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        type(comments, R.id.comment_et_msg, "离线评论");
        click(comments, R.id.comment_bt_send);
        assertEquals("未获取到用户信息", dialogText());
    }

    /**
     * Opens the comment list through the toolbar button, so it receives whatever extras
     * ContentActivity sends, then starts that next activity.
     */
    private CommentListActivity comments(String id) {
        ContentActivity content = open(id);
        click(content, R.id.toolbar_bt_comment);
        return startNext(content, CommentListActivity.class);
    }

    @Test
    public void commentsNeedLoginListAndSend() {
        ContentActivity guest = open("a03");
        click(guest, R.id.toolbar_bt_comment);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        logIn(signUp("评论用户", 1));
        // Article a03 has no comments, so the list must show its empty view with the expected
        // message.
        CommentListActivity none = comments("a03");
        PullToRefreshListView noneList = none.findViewById(R.id.comment_refresh_list);
        waitUntil(() -> noneList.getRefreshableView().getEmptyView() != null);
        assertEquals("暂没有评论可供查看", ((TextView) noneList.getRefreshableView().getEmptyView()).getText().toString());

        CommentListActivity comments = comments("a01");
        PullToRefreshListView list = comments.findViewById(R.id.comment_refresh_list);
        waitUntil(() -> rows(list).getCount() == 2);
        // Index 1 holds the oldest of the two comments, so the list shows newest first. A comment
        // row shows the text, a blank line, then the timestamp.
        View oldest = rows(list).getView(1, null, list.getRefreshableView());
        assertEquals("摄影师小王", text(oldest, R.id.item_comment_tv_name));
        assertEquals("画质很棒，期待上手\n\n2026-12-14 09:30:00", text(oldest, R.id.item_comment_tv_comment));

        // Sending with an empty box shows a prompt. Advancing the looper by two seconds must close
        // that prompt without any tap.
        click(comments, R.id.comment_bt_send);
        assertEquals("请输入评论", dialogText());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(comments, R.id.comment_et_msg, "期待上手");
        click(comments, R.id.comment_bt_send);
        // The sent comment must appear at index 0 under the user's name, and the input box must be
        // cleared.
        waitUntil(() -> rows(list).getCount() == 3);
        View sent = rows(list).getView(0, null, list.getRefreshableView());
        assertEquals("评论用户", text(sent, R.id.item_comment_tv_name));
        assertTrue(text(sent, R.id.item_comment_tv_comment).startsWith("期待上手\n\n"));
        assertEquals("", text(comments.getWindow().getDecorView(), R.id.comment_et_msg));
    }
}
