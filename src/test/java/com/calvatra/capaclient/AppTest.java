package com.calvatra.capaclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.capaclient.activities.UserLoginActivity;
import com.calvatra.capaclient.helpers.APIHelper;
import com.calvatra.capaclient.models.Article;
import com.calvatra.capaclient.services.ArticleService;
import com.calvatra.capaclient.services.UserService;
import com.loopj.android.http.RequestParams;
import com.calvatra.capaclient.others.CapaApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: one news server stand-in for the whole run (its output is kept, for the
 * SMS codes), the app as Robolectric starts it from the manifest, and waiting for the server's
 * replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final List<String> serverOutput = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicLong mobiles = new AtomicLong(System.currentTimeMillis() % 100000000L);
    private static Process server;

    protected CapaApplication app;
    private NetworkInfo network;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server != null) {
            return;
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/NewsServer.java")
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        Thread pump = new Thread(() -> reader.lines().forEach(serverOutput::add));
        pump.setDaemon(true);
        pump.start();
        long end = System.currentTimeMillis() + 60000;
        while (serverOutput.stream().noneMatch(l -> l.startsWith("NewsServer listening"))) {
            if (System.currentTimeMillis() > end || !server.isAlive()) {
                fail("news server did not start: " + serverOutput);
            }
            Thread.sleep(50);
        }
    }

    @Before
    public void setUpApp() {
        app = (CapaApplication) RuntimeEnvironment.getApplication();
        // APIHelper keeps its first instance across tests; this points it at this test's app.
        new APIHelper(app);
    }

    @After
    public void stopImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    /** Takes the device's network away, or gives it back. */
    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /** Runs the main looper until the condition holds, as the server's replies arrive. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String newMobile() {
        return String.format("139%08d", mobiles.incrementAndGet() % 100000000L);
    }

    /** The code that the server's SMS line gives for the mobile, after the first `from` lines. */
    protected static String smsCode(String mobile, int from) {
        String[] code = new String[1];
        waitUntil(() -> {
            synchronized (serverOutput) {
                for (String line : serverOutput.subList(from, serverOutput.size())) {
                    if (line.startsWith("SMS " + mobile + " ")) {
                        code[0] = line.substring(line.lastIndexOf(' ') + 1);
                    }
                }
            }
            return code[0] != null;
        });
        return code[0];
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that the given one started last, with that intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first text of the dialog shown last (a progress HUD's status, say). */
    protected static String dialogText() {
        return firstText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static String firstText(View view) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Pulls the list down (reload) or, scrolled to its end, up (next page), as a finger does. */
    protected static void pull(PullToRefreshListView list, boolean down) {
        ListView listView = list.getRefreshableView();
        listView.setSelection(down ? 0 : listView.getCount() - 1 - listView.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        while (listView.canScrollList(down ? -1 : 1)) {
            listView.scrollListBy(down ? -20 : 20);
        }
        float x = list.getWidth() / 2f;
        float y = down ? 5 : list.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            y += down ? 60 : -60;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The rows of a pull-to-refresh list, without its headers. */
    protected static Adapter rows(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /** Taps the row of the given article index, below the list's headers. */
    protected static void tapRow(PullToRefreshListView list, int index) {
        ListView listView = list.getRefreshableView();
        int position = index + listView.getHeaderViewsCount();
        listView.performItemClick(null, position, position);
    }

    /** What the app's service gives for the call, once the server has answered. */
    protected static Object call(java.util.function.BiConsumer<RequestParams, APIHelper.IResponseHandler> service, String... params) {
        RequestParams requestParams = new RequestParams();
        for (int i = 0; i < params.length; i += 2) {
            requestParams.add(params[i], params[i + 1]);
        }
        Object[] reply = new Object[1];
        service.accept(requestParams, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                reply[0] = obj;
            }

            @Override
            public void onFailure(String errMsg) {
                reply[0] = "failure: " + errMsg;
            }
        });
        waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    protected static Article article(String id) {
        return (Article) call(ArticleService::getArticleById, "articleid", id);
    }

    /** A new user, signed up on the server with the code from its SMS line. */
    protected static String signUp(String name, int gender) {
        String mobile = newMobile();
        int mark = serverOutput.size();
        call(UserService::getSmsCode, "mobile", mobile);
        call(UserService::userRegist, "name", name, "mobile", mobile, "gender", String.valueOf(gender), "smscode", smsCode(mobile, mark));
        return mobile;
    }

    /** Logs in on the login screen as a user does, with the code from the server's SMS line. */
    protected UserLoginActivity logIn(String mobile) {
        UserLoginActivity login = start(UserLoginActivity.class, new Intent(app, UserLoginActivity.class));
        type(login, R.id.user_login_et_mobile, mobile);
        int mark = serverOutput.size();
        click(login, R.id.user_login_bt_smscode);
        type(login, R.id.user_login_et_password, smsCode(mobile, mark));
        click(login, R.id.user_login_bt_login);
        waitUntil(() -> app.isLogin);
        return login;
    }
}
