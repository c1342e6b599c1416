/*
 * Drives the login, sign-up and "my page" screens the way a user does, against the news server
 * that AppTest starts, and checks the toasts, dialogs, started activities and the login state left
 * in CapaApplication and shared preferences. SMS codes are never typed from memory: each test
 * records serverOutput.size() just before asking for a code, so smsCode only reads the server
 * lines printed after that point.
 */
package com.calvatra.capaclient.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.calvatra.capaclient.AppTest;
import com.calvatra.capaclient.R;
import com.calvatra.capaclient.helpers.MyConfigHelper;
import com.calvatra.capaclient.models.User;
import com.calvatra.capaclient.others.Constants;
import com.calvatra.capaclient.services.UserService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class UserTest extends AppTest {

    /**
     * Each call builds a new login activity through its full setup, so no text or countdown
     * carries over from an earlier screen.
     */
    private UserLoginActivity loginScreen() {
        return start(UserLoginActivity.class, new Intent(app, UserLoginActivity.class));
    }

    private String token() {
        // The saved token, read back from shared preferences, so the tests can compare it with the
        // token on the logged-in user.
        return MyConfigHelper.getSharePreStr(app, Constants.CONSTANTS_SP_USERTOKEN, Constants.SP_KEYUSER_NAME);
    }

    @Test
    public void smsCodeChecksTheMobileAndCountsDown() {
        UserLoginActivity login = loginScreen();
        // Seven digits fail the app's 11-digit length check, so a toast appears and no request
        // reaches the server.
        type(login, R.id.user_login_et_mobile, "1380000");
        click(login, R.id.user_login_bt_smscode);
        assertEquals("手机号长度需要11位", ShadowToast.getTextOfLatestToast());

        String mobile = newMobile();
        type(login, R.id.user_login_et_mobile, mobile);
        int mark = serverOutput.size();
        click(login, R.id.user_login_bt_smscode);
        assertTrue(smsCode(mobile, mark).matches("\\d{4}"));
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        Button button = login.findViewById(R.id.user_login_bt_smscode);
        // The countdown ticks on the main looper: after 1 second of idle time 60 becomes 59 and
        // the button stays disabled; 60 more seconds run it out, and the label and the enabled
        // state come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("剩余:59秒", button.getText().toString());
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void logsInWithTheSmsCode() {
        UserLoginActivity login = loginScreen();
        type(login, R.id.user_login_et_mobile, "13800000001");
        click(login, R.id.user_login_bt_login);
        assertEquals("验证码长度4位", ShadowToast.getTextOfLatestToast());
        // "12345".substring(1) is "2345": four digits, so it passes the length check and is turned
        // down only by the server, which the dialog then reports.
        type(login, R.id.user_login_et_password, "12345".substring(1));
        click(login, R.id.user_login_bt_login);
        waitUntil(() -> "验证码错误".equals(dialogText()));
        assertFalse(app.isLogin);

        // This mobile already exists on the server as the user named below, so logging in needs
        // only the SMS code.
        logIn("13800000001");
        assertEquals("摄影师小王", app.user.getName());
        assertEquals(app.user.getToken(), token());
    }

    @Test
    public void signsUpOpensMyPageAndClosesLogin() {
        UserLoginActivity login = loginScreen();
        click(login, R.id.title_backtextbtn_bt);
        // The login screen opens sign-up for a result with request code 101; the same intent is
        // replayed at the end to close the login screen.
        IntentForResult toRegist = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(101, toRegist.requestCode);
        UserRegistActivity regist = start(UserRegistActivity.class, toRegist.intent);

        // A one-character name fails the 2–12 character rule before any request is sent.
        type(regist, R.id.user_regist_et_name, "A");
        type(regist, R.id.user_regist_et_mobile, "13800000001");
        type(regist, R.id.user_regist_et_smscode, "1234");
        click(regist, R.id.user_regist_bt_regist);
        assertEquals("用户名长度在2-12字符", ShadowToast.getTextOfLatestToast());

        click(regist, R.id.user_regist_bt_private);
        assertEquals("http://app.photoapp.example:3000/mobile/privacy.html",
                shadowOf(regist).getNextStartedActivity().getStringExtra("webUrl"));

        type(regist, R.id.user_regist_et_name, "新朋友");
        click(regist, R.id.user_regist_bt_regist);
        // The name is valid now, but the mobile from the earlier step is already registered, so
        // the server's refusal shows in the dialog.
        waitUntil(() -> "该手机号已注册".equals(dialogText()));

        String mobile = newMobile();
        type(regist, R.id.user_regist_et_mobile, mobile);
        int mark = serverOutput.size();
        click(regist, R.id.user_regist_bt_smscode);
        type(regist, R.id.user_regist_et_smscode, smsCode(mobile, mark));
        // Ticking the second gender box unticks the first; the gender of 1 read back below
        // confirms that this choice was sent.
        click(regist, R.id.user_regist_cb_nv);
        assertFalse(((CheckBox) regist.findViewById(R.id.user_regist_cb_nan)).isChecked());
        click(regist, R.id.user_regist_bt_regist);
        waitUntil(() -> app.isLogin);
        assertFalse(token().isEmpty());
        startNext(regist, UserDetailActivity.class);
        waitUntil(() -> app.user != null);
        assertEquals("新朋友", app.user.getName());
        // A successful sign-up starts the user page, sets result 101 and finishes, which is what
        // lets the login screen close itself.
        assertEquals(101, shadowOf(regist).getResultCode());
        assertTrue(regist.isFinishing());
        assertEquals(1, ((User) call(UserService::userDetail)).getGender());

        // Only result 101 closes the login screen; a cancelled result leaves it open.
        shadowOf(login).receiveResult(toRegist.intent, Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());
        shadowOf(login).receiveResult(toRegist.intent, 101, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void myPageOffersItsRows() {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.title_recommand_leftbtn).performClick();
        UserDetailActivity me = startNext(main, UserDetailActivity.class);
        ImageView avatar = me.findViewById(R.id.user_detail_img);
        // While logged out, the avatar shows the built-in icon, and the star and header rows lead
        // to the login screen.
        assertEquals(R.mipmap.icon_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        click(me, R.id.user_detail_bt_version);
        assertEquals("当前版本号:1.0.0", ShadowToast.getTextOfLatestToast());
        click(me, R.id.user_detail_bt_about);
        Intent about = shadowOf(me).getNextStartedActivity();
        assertEquals("http://app.photo-client.example:3000/mobile/about.html", about.getStringExtra("webUrl"));
        assertEquals("关于我们", about.getStringExtra("webTitle"));
        click(me, R.id.user_detail_bt_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        click(me, R.id.user_detail_bt_star);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        click(me, R.id.user_detail_relative);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());

        logIn(signUp("头像用户", 0));
        me = start(UserDetailActivity.class, new Intent(app, UserDetailActivity.class));
        avatar = me.findViewById(R.id.user_detail_img);
        // Once logged in, the avatar goes through the image loader, so its drawable is the
        // placeholder set in the display options.
        assertEquals(R.mipmap.placehoder, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        click(me, R.id.user_detail_bt_star);
        assertEquals(StarListActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }
}
