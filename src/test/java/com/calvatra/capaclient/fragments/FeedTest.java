/*
 * Exercises the main screen's article lists against the news server: the home feed with its top
 * pager, the category columns, and the review, event and gallery tabs. Lists are driven by pull
 * gestures from AppTest, and the tests wait on row counts because pages arrive asynchronously.
 * Pages hold 10 articles: one pull up appends the next page, one pull down reloads the first.
 * Taking the network away before a load makes it fail, which the tests use to check what a later
 * pull fetches.
 */
package com.calvatra.capaclient.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;

import com.calvatra.capaclient.AppTest;
import com.calvatra.capaclient.R;
import com.calvatra.capaclient.activities.ContentActivity;
import com.calvatra.capaclient.activities.MainActivity;
import com.calvatra.capaclient.activities.WebViewActivity;
import com.calvatra.capaclient.adapters.RecommandTopFragmentAdapter;
import com.calvatra.capaclient.models.Article;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.viewpagerindicator.TitlePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

public class FeedTest extends AppTest {

    private MainActivity main() {
        return start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    private static Article article(Adapter rows, int i) {
        return (Article) rows.getItem(i);
    }

    @Test
    public void homeFeedShowsTopPagerOverAllArticlesAndPages() {
        // The controller is kept so that the activity can be recreated later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = controller.get();
        PullToRefreshListView list = main.findViewById(R.id.recommand_refresh_list);
        ViewPager top = main.findViewById(R.id.recommand_top_view);
        waitUntil(() -> rows(list).getCount() == 10 && top.getAdapter().getCount() == 3);
        waitUntil(() -> top.findViewById(R.id.recommand_top_tv_title) != null);
        assertEquals("新款全画幅微单发布", ((android.widget.TextView) top.findViewById(R.id.recommand_top_tv_title)).getText().toString());

        Adapter rows = rows(list);
        for (int i = 0; i < rows.getCount(); i++) {
            // The adapter picks a row layout by the article's template, so every row's view type
            // must equal its template.
            assertEquals(article(rows, i).getTemplate(), rows.getItemViewType(i));
        }
        assertEquals("秋季外拍活动报名", article(rows, 2).getTitle());
        View eventRow = rows.getView(2, null, list.getRefreshableView());
        assertEquals("● 人数 :  30人\n● 时间 :  2026-12-30\n● 地点 :  北京奥林匹克公园", text(eventRow, R.id.item_template3_event));

        pull(list, false);
        waitUntil(() -> rows(list).getCount() == 20);
        // A pull down reloads only the first page, replacing the 20 rows with 10 rather than
        // appending.
        pull(list, true);
        waitUntil(() -> rows(list).getCount() == 10);

        // New top articles show on the pages already made.
        ((RecommandTopFragmentAdapter) top.getAdapter()).changeData(new ArrayList<>(Arrays.asList(article("a09"), article("a05"))));
        waitUntil(() -> top.getAdapter().getCount() == 2);
        assertEquals(article("a09").getTitle(), ((android.widget.TextView) top.findViewById(R.id.recommand_top_tv_title)).getText().toString());
        // Pages that the system makes again, as on rotation, keep their articles.
        setOnline(false);
        controller.recreate();
        // "android:switcher:<pager id>:<position>" is the tag a FragmentPagerAdapter gives its
        // fragments; position 0 is the home page.
        Fragment home = controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main_fragment_viewpager + ":0");
        assertEquals(2, home.getChildFragmentManager().getFragments().size());
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            assertFalse(text(page.getView(), R.id.recommand_top_tv_title).isEmpty());
        }
    }

    private static void pullUp(PullToRefreshListView list, int count) {
        pull(list, false);
        // Waiting for refreshing to end covers replies that bring no rows at all, which a wait on
        // the row count would never see.
        waitUntil(() -> !list.isRefreshing());
        assertEquals(count, rows(list).getCount());
    }

    @Test
    public void pullUpAfterAFailedFirstPageShowsTheNextPage() {
        setOnline(false);
        MainActivity main = main();
        // Each first load fails offline; waiting for the column pager's children makes sure the
        // category page has been created and tried.
        waitUntil(() -> main.findViewById(R.id.fragment_sort_viewpager) != null
                && ((ViewPager) main.findViewById(R.id.fragment_sort_viewpager)).getChildCount() > 0);
        setOnline(true);
        pullUp(main.findViewById(R.id.recommand_refresh_list), 10);
        ViewPager columns = main.findViewById(R.id.fragment_sort_viewpager);
        // After a failed first load, a pull up asks for page two. Column 0 holds only 2 articles,
        // so page two is empty and the count stays 0.
        pullUp((PullToRefreshListView) columns.getChildAt(0), 0);

        // Each entry is {tab button, its list, rows expected from page two}. The gallery, for
        // example, holds 11 articles (see the last test), so page two yields 1.
        int[][] tabs = {{R.id.bottom_layout_three, R.id.evaluate_refresh_list, 2},
                {R.id.bottom_layout_four, R.id.event_refresh_list, 1}, {R.id.bottom_layout_five, R.id.gallery_refresh_list, 1}};
        setOnline(false);
        for (int[] tab : tabs) {
            click(main, tab[0]);
        }
        setOnline(true);
        for (int[] tab : tabs) {
            click(main, tab[0]);
            pullUp(main.findViewById(tab[1]), tab[2]);
        }
    }

    @Test
    public void opensArticlesByCategoryFromListAndTopPager() {
        MainActivity main = main();
        PullToRefreshListView list = main.findViewById(R.id.recommand_refresh_list);
        waitUntil(() -> rows(list).getCount() == 10);
        tapRow(list, 0);
        Intent content = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("a01", ((Article) content.getSerializableExtra("_id")).get_id());

        tapRow(list, 2);
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), event.getComponent().getClassName());
        // Row 2 is an event, and it opens a web page rather than the article screen; the URL ends
        // in "notlogin" because no user is logged in.
        assertEquals("http://app.photoapp.example:3000/page/event/a03/notlogin", event.getStringExtra("webUrl"));

        ViewPager top = main.findViewById(R.id.recommand_top_view);
        waitUntil(() -> top.findViewById(R.id.recommand_top_img) != null);
        top.findViewById(R.id.recommand_top_img).performClick();
        assertEquals(ContentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryColumnsLoadEachColumn() {
        MainActivity main = main();
        click(main, R.id.bottom_layout_two);
        ViewPager pager = main.findViewById(R.id.fragment_sort_viewpager);
        assertEquals("器材资讯", pager.getAdapter().getPageTitle(0));
        waitUntil(() -> columnRows(pager, 0) != null && columnRows(pager, 0).getCount() == 2);
        Adapter first = columnRows(pager, 0);
        assertEquals("a01", article(first, 0).get_id());
        assertEquals("a10", article(first, 1).get_id());

        TitlePageIndicator indicator = main.findViewById(R.id.fragment_sort_indicator);
        indicator.setCurrentItem(2);
        // Moving the indicator has to move the pager, and column 2 must load its own articles, all
        // of category 3.
        waitUntil(() -> pager.getCurrentItem() == 2 && columnRows(pager, 2) != null && columnRows(pager, 2).getCount() == 2);
        Adapter events = columnRows(pager, 2);
        assertEquals(3, article(events, 0).getCategory());
        assertEquals(3, events.getItemViewType(0));
    }

    /**
     * The pager's children are not kept in page order, so a page is found by its left edge, page ×
     * pager width. A list with no rows yet counts as not found and gives null.
     */
    private static Adapter columnRows(ViewPager pager, int page) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            PullToRefreshListView list = (PullToRefreshListView) pager.getChildAt(i);
            if (list.getLeft() == page * pager.getWidth() && rows(list).getCount() > 0) {
                return rows(list);
            }
        }
        return null;
    }

    @Test
    public void reviewSkillAndGalleryPagesListTheirCategories() {
        MainActivity main = main();
        // Each entry is {tab button, its list, the category every row must have}.
        int[][] tabs = {{R.id.bottom_layout_three, R.id.evaluate_refresh_list, 4},
                {R.id.bottom_layout_four, R.id.event_refresh_list, 5}, {R.id.bottom_layout_five, R.id.gallery_refresh_list, 6}};
        for (int[] tab : tabs) {
            click(main, tab[0]);
            waitUntil(() -> main.findViewById(tab[1]) != null && rows(main.findViewById(tab[1])).getCount() == 10);
            Adapter rows = rows(main.findViewById(tab[1]));
            for (int i = 0; i < 10; i++) {
                assertEquals(tab[2], article(rows, i).getCategory());
            }
        }
        PullToRefreshListView gallery = main.findViewById(R.id.gallery_refresh_list);
        pull(gallery, false);
        // The gallery holds 11 articles, so a pull up adds only one row, the 11th, and that row
        // uses layout type 2.
        waitUntil(() -> rows(gallery).getCount() == 11);
        assertTrue(rows(gallery).getItemViewType(10) == 2);
    }
}
