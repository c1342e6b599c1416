/*
 * Launches MainActivity through the package's launch intent and waits until the pull-to-refresh
 * feed and the top ViewPager both have items. It then builds one text dump and prints it to
 * standard output: the app name, the five bottom tab labels, every top-article title and every
 * feed row. It asserts nothing, so it fails only if a lookup or wait throws.
 */
package com.calvatra.capaclient;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.calvatra.capaclient.activities.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/**
 * The host's part of the README's start command: starts the app from its launcher entry, waits
 * for the home feed from the news server stand-in and prints what the screen shows. The default
 * test run leaves it out.
 */
public class StartApp extends AppTest {

    @Test
    public void showHomeScreen() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = start(MainActivity.class, launcher);
        PullToRefreshListView list = main.findViewById(R.id.recommand_refresh_list);
        ViewPager top = main.findViewById(R.id.recommand_top_view);
        // Printing starts only once both adapters hold at least one item, so neither section comes
        // out empty because it had not loaded yet.
        waitUntil(() -> rows(list).getCount() > 0 && top.getAdapter().getCount() > 0);

        StringBuilder screen = new StringBuilder("\n== " + app.getString(R.string.app_name) + " ==\nTabs:");
        int[] tabs = {R.id.bottom_button_tv_one, R.id.bottom_button_tv_two, R.id.bottom_button_tv_three,
                R.id.bottom_button_tv_four, R.id.bottom_button_tv_five};
        for (int tab : tabs) {
            screen.append(' ').append(text(main.getWindow().getDecorView(), tab));
        }
        screen.append("\nTop articles:");
        // Each page is selected without smooth scrolling and the main looper is idled so layout
        // runs. The pager keeps neighbouring pages as children, so only the child whose left edge
        // equals scrollX is read as the one on screen. For example, with 1080 px pages, item 2
        // sits at left 2160 when scrollX is 2160.
        for (int i = 0; i < top.getAdapter().getCount(); i++) {
            top.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < top.getChildCount(); c++) {
                View page = top.getChildAt(c);
                if (page.getLeft() == top.getScrollX()) {
                    screen.append("\n  ").append(text(page, R.id.recommand_top_tv_title));
                }
            }
        }
        screen.append("\nFeed:");
        Adapter rows = rows(list);
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is built fresh by passing a null convertView, so no recycled row view is
            // reused.
            screen.append("\n  ").append(texts(rows.getView(i, null, list.getRefreshableView())));
        }
        System.out.println(screen);
    }

    /**
     * Flattens a view tree depth-first into one line. A TextView yields its text with newlines
     * turned into spaces, a ViewGroup joins its children's non-empty texts with " | ", and any
     * other view yields an empty string. For example, a row holding text "A", an ImageView and
     * text "3" gives "A | 3".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().replace('\n', ' ');
        }
        StringBuilder line = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    line.append(line.length() > 0 ? " | " : "").append(text);
                }
            }
        }
        return line.toString();
    }
}
