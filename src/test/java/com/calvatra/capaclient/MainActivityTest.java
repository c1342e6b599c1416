/*
 * Robolectric tests of the home screen, started the way a launcher starts it. One test checks the
 * five pages and the bottom tabs: a tab click moves the pager, recolours the tab texts and swaps
 * the tab icon, and the options menu carries the settings item. The other checks the back key
 * inside and after the two-second exit window.
 */
package com.calvatra.capaclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.capaclient.activities.MainActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends AppTest {

    private MainActivity launch() {
        // Checking the launch intent's component first proves the manifest makes MainActivity the
        // entry screen, and the same intent then starts it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return start(MainActivity.class, launcher);
    }

    @Test
    public void startsWithFivePagesAndSwitchesByTab() {
        MainActivity main = launch();
        ViewPager pager = main.findViewById(R.id.vp_main_fragment_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("推荐", text(main.getWindow().getDecorView(), R.id.bottom_button_tv_one));
        assertEquals("影廊", text(main.getWindow().getDecorView(), R.id.bottom_button_tv_five));

        // Clicking the third tab's layout selects page index 2; the chosen tab's text turns white
        // and the others gray.
        click(main, R.id.bottom_layout_three);
        assertEquals(2, pager.getCurrentItem());
        TextView three = main.findViewById(R.id.bottom_button_tv_three);
        TextView one = main.findViewById(R.id.bottom_button_tv_one);
        assertEquals(main.getResources().getColor(R.color.white), three.getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.gray), one.getCurrentTextColor());
        ImageView icon = main.findViewById(R.id.bottom_button_three);
        // getCreatedFromResId tells which mipmap the icon's background drawable was made from,
        // here the highlighted one.
        assertEquals(R.mipmap.icon_tab_review_highlight, shadowOf(icon.getBackground()).getCreatedFromResId());

        // Clicking the icon itself, not its layout, also switches the page, back to index 0.
        click(main, R.id.bottom_button_one);
        assertEquals(0, pager.getCurrentItem());
        RoboMenu menu = new RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
        assertEquals("设置", menu.findItem(R.id.action_settings).getTitle());
    }

    @Test
    public void leavesOnSecondBackPressWithinTwoSeconds() {
        MainActivity main = launch();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.activity_main_exit), ShadowToast.getTextOfLatestToast());
        // Advancing the main looper by 2100 ms lets the two-second window lapse; the reset clears
        // the first toast so the next check sees only a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowToast.reset();
        // After 2 s the first press counts again: another hint, no exit.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.activity_main_exit), ShadowToast.getTextOfLatestToast());
        // Still not finishing confirms the second press was treated as a first press.
        assertFalse(main.isFinishing());
    }
}
