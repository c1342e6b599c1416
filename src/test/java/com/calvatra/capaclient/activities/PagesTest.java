/*
 * Robolectric tests of smaller screens and helpers: search, cache clearing in settings, opening a
 * pushed article, the web page screen and the bottom image dialog. Each test starts its activity
 * directly and drives it through views, broadcasts or public methods. It then checks visible text,
 * started intents, the image loader's caches or log lines.
 */
package com.calvatra.capaclient.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.SearchView;

import com.calvatra.capaclient.AppTest;
import com.calvatra.capaclient.R;
import com.calvatra.capaclient.controls.ImageDialogView;
import com.calvatra.capaclient.helpers.MyConfigHelper;
import com.calvatra.capaclient.models.Article;
import com.calvatra.capaclient.others.API;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;

import cn.jpush.android.api.JPushInterface;

public class PagesTest extends AppTest {

    @Test
    public void searchListsMatchesAndRefusesAnEmptyKeyword() {
        SearchViewActivity search = start(SearchViewActivity.class, new Intent(app, SearchViewActivity.class));
        PullToRefreshListView list = search.findViewById(R.id.search_refresh_list);
        // The size of serverOutput is recorded so the last assertion can require that nothing in
        // this test added a line to it.
        int lines = serverOutput.size();
        // getSearchList is called directly with an empty keyword to reach the refusal dialog
        // without going through the SearchView.
        search.getSearchList("");
        assertEquals("请输入内容后查询", dialogText());

        SearchView searchView = search.findViewById(R.id.activity_searchview_searchview);
        // setQuery with submit set to true runs the search, which must list exactly two matches in
        // the asserted order.
        searchView.setQuery("日出", true);
        waitUntil(() -> rows(list).getCount() == 2);
        assertEquals("雪山日出", ((Article) rows(list).getItem(0)).getTitle());
        assertEquals("海边日出", ((Article) rows(list).getItem(1)).getTitle());
        tapRow(list, 1);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("海边日出", ((Article) opened.getSerializableExtra("_id")).getTitle());
        assertEquals(lines, serverOutput.size());
    }

    @Test
    public void clearCacheEmptiesImageCaches() throws Exception {
        SettingActivity setting = start(SettingActivity.class, new Intent(app, SettingActivity.class));
        ImageLoader loader = ImageLoader.getInstance();
        // Both caches are seeded, a bitmap in memory and a two-byte file on disk. The memory cache
        // must be empty right after the click; the disk entry is checked only after the dialog has
        // closed.
        loader.getMemoryCache().put("key", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        loader.getDiskCache().save("http://app.photo-service.example:3000/image/o/p1.png", new ByteArrayInputStream(new byte[]{1, 2}), null);
        click(setting, R.id.setting_clearcache);
        assertTrue(loader.getMemoryCache().keys().isEmpty());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(loader.getDiskCache().get("http://app.photo-service.example:3000/image/o/p1.png").exists());
    }

    @Test
    public void pushedArticleOpensOnce() {
        ShadowLog.clear();
        // The registration id must appear at the end of the first log line under the JPush tag.
        // The opened broadcast carries a02 in EXTRA_EXTRA and must start MainActivity.
        Intent registration = new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(app.getPackageName());
        registration.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1");
        app.sendBroadcast(registration);
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName());
        opened.putExtras(new Bundle());
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "a02");
        app.sendBroadcast(opened);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("JPush").get(0).msg.endsWith("reg-1"));

        Intent toMain = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // MainActivity is built by hand from the captured intent, because the broadcast only
        // records the start. It must then open ContentActivity for a02.
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                org.robolectric.Robolectric.buildActivity(MainActivity.class, toMain).setup();
        MainActivity main = controller.get();
        // A one-element array lets the lambda keep the intent it last took, which is then checked
        // for the article id.
        Intent[] content = new Intent[1];
        waitUntil(() -> (content[0] = shadowOf(main).getNextStartedActivity()) != null
                && content[0].getComponent().getClassName().equals(ContentActivity.class.getName()));
        assertEquals("a02", ((Article) content[0].getSerializableExtra("_id")).get_id());

        // Back from the article: the home screen stays, nothing opens again.
        controller.pause().resume();
        // For two seconds of wall-clock time the loop keeps draining the main looper and fails if
        // ContentActivity is started again. So the pushed id must be used only once, even after
        // pause and resume.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertTrue(next == null || !next.getComponent().getClassName().equals(ContentActivity.class.getName()));
        }
    }

    @Test
    public void webPageShowsTitleLoadsUrlAndGoesBack() {
        // putWebViewIntent builds the intent. The title must appear in the title bar, the given
        // URL must be the last one loaded, and back must finish the activity.
        Intent intent = MyConfigHelper.putWebViewIntent(app, API.API_WEB_ABOUT, "关于我们", false);
        WebViewActivity web = start(WebViewActivity.class, intent);
        assertEquals("关于我们", text(web.getWindow().getDecorView(), R.id.title_backtextbtn_tv));
        assertEquals(API.API_WEB_ABOUT, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        click(web, R.id.title_backtextbtn_back);
        assertTrue(web.isFinishing());
    }

    @Test
    public void imageDialogShowsAtTheBottom() {
        SettingActivity activity = start(SettingActivity.class, new Intent(app, SettingActivity.class));
        // Only three things are checked: the returned dialog is showing, it is the latest dialog,
        // and its window gravity is Gravity.BOTTOM.
        Dialog dialog = ImageDialogView.show(activity, "", true, null);
        assertTrue(dialog.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
    }
}
