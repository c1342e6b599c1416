/*
 * Robolectric tests of the logged-in account screens: the star list, profile viewing and editing,
 * avatar capture and upload, and logout. Each test signs up and logs in a fresh user, opens an
 * activity with start, and drives it by view id with click and type. It uses waitUntil for
 * asynchronous results, then checks view text, app.user, the ACache copy, or a direct service read
 * made through call. Camera, crop and album steps never leave the process. The shadow activity
 * hands back each intent started for a result, and receiveResult feeds a chosen result code and
 * data back in.
 */
package com.calvatra.capaclient.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.calvatra.capaclient.AppTest;
import com.calvatra.capaclient.R;
import com.calvatra.capaclient.controls.ACache;
import com.calvatra.capaclient.helpers.MyConfigHelper;
import com.calvatra.capaclient.models.Article;
import com.calvatra.capaclient.models.User;
import com.calvatra.capaclient.others.Constants;
import com.calvatra.capaclient.services.ArticleService;
import com.calvatra.capaclient.services.UserService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class AccountTest extends AppTest {

    /**
     * Must run after logIn, since the "user" extra is taken from app.user at this moment.
     */
    private UserDetailModifyActivity profile() {
        Intent intent = new Intent(app, UserDetailModifyActivity.class);
        intent.putExtra("user", app.user);
        return start(UserDetailModifyActivity.class, intent);
    }

    private static String field(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Clicks the first view that findViewsWithText returns for the text. If nothing matches,
     * get(0) throws and the test fails here.
     */
    private static void tapText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void starListShowsTheUsersStarsOrSaysNone() {
        // The user is brand new, so the first list has no stars and must show its empty view with
        // the expected message.
        logIn(signUp("收藏者", 0));
        StarListActivity empty = start(StarListActivity.class, new Intent(app, StarListActivity.class));
        PullToRefreshListView emptyList = empty.findViewById(R.id.star_refresh_list);
        waitUntil(() -> emptyList.getRefreshableView().getEmptyView() != null);
        assertEquals("暂没有收藏内容可供查看", ((TextView) emptyList.getRefreshableView().getEmptyView()).getText().toString());

        // Two stars are added directly through the service, with isremove "0", before the list is
        // opened again.
        call(ArticleService::starArticle, "articleid", "a02", "isremove", "0");
        call(ArticleService::starArticle, "articleid", "a11", "isremove", "0");
        // A new activity instance is started because the first one has already loaded its empty
        // result.
        StarListActivity stars = start(StarListActivity.class, new Intent(app, StarListActivity.class));
        PullToRefreshListView list = stars.findViewById(R.id.star_refresh_list);
        waitUntil(() -> rows(list).getCount() == 2);
        // Row 1 must be article a11, the second one starred, so this assertion depends on the
        // order the list returns. The article is passed under "_id" as an Article object, not as
        // an id string.
        tapRow(list, 1);
        Intent opened = shadowOf(stars).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("a11", ((Article) opened.getSerializableExtra("_id")).get_id());
    }

    @Test
    public void profileShowsEditsCancelsAndSaves() {
        // Gender value 1 from signUp must show as "女" and stay 1 after the first save. The email
        // starts empty and its field starts disabled.
        logIn(signUp("资料用户", 1));
        UserDetailModifyActivity profile = profile();
        assertEquals("资料用户", field(profile, R.id.user_detailmodify_tv_username));
        assertEquals(app.user.getMobile(), field(profile, R.id.user_detailmodify_tv_mobile));
        assertEquals("女", field(profile, R.id.user_detailmodify_tv_gender));
        assertEquals("", field(profile, R.id.user_detailmodify_tv_email));
        assertFalse(profile.findViewById(R.id.user_detailmodify_tv_email).isEnabled());

        // The title button toggles edit mode and its text switches between "编辑" and "确定修改". The
        // first click enters editing; the click after typing saves, and the wait ends when the
        // text returns to "编辑".
        click(profile, R.id.title_backtextbtn_bt);
        assertEquals("确定修改", field(profile, R.id.title_backtextbtn_bt));
        type(profile, R.id.user_detailmodify_tv_email, "me@example.com");
        click(profile, R.id.title_backtextbtn_bt);
        waitUntil(() -> "编辑".equals(field(profile, R.id.title_backtextbtn_bt)));
        // One save must update three copies: app.user in memory, the User object cached under
        // CONSTANTS_FILE_USER, and the shown field.
        assertEquals("me@example.com", app.user.getEmail());
        assertEquals(1, app.user.getGender());
        assertEquals("me@example.com", ((User) ACache.get(app).getAsObject(Constants.CONSTANTS_FILE_USER)).getEmail());
        assertEquals("me@example.com", field(profile, R.id.user_detailmodify_tv_email));

        // Back while editing must discard the typed name and leave edit mode, without finishing
        // the activity.
        click(profile, R.id.title_backtextbtn_bt);
        type(profile, R.id.user_detailmodify_tv_username, "未保存");
        click(profile, R.id.title_backtextbtn_back);
        assertEquals("资料用户", field(profile, R.id.user_detailmodify_tv_username));
        assertEquals("编辑", field(profile, R.id.title_backtextbtn_bt));
        assertFalse(profile.isFinishing());

        click(profile, R.id.title_backtextbtn_bt);
        type(profile, R.id.user_detailmodify_tv_username, "新名字");
        // Gender is chosen in an AlertDialog. Tapping dialog_gender_male must show "男" now and
        // store gender 0 after saving.
        click(profile, R.id.user_detailmodify_gender);
        AlertDialog genders = ShadowAlertDialog.getLatestAlertDialog();
        genders.findViewById(R.id.dialog_gender_male).performClick();
        assertEquals("男", field(profile, R.id.user_detailmodify_tv_gender));
        click(profile, R.id.title_backtextbtn_bt);
        waitUntil(() -> "编辑".equals(field(profile, R.id.title_backtextbtn_bt)));
        // userDetail reads the saved record back. It must hold the new name and gender 0, and the
        // email from the first save stays.
        User saved = (User) call(UserService::userDetail);
        assertEquals("新名字", saved.getName());
        assertEquals(0, saved.getGender());
        assertEquals("me@example.com", saved.getEmail());
    }

    @Test
    public void avatarFromCameraIsCroppedAndUploaded() throws Exception {
        logIn(signUp("头像", 0));
        // External storage is reported as mounted before the camera entry is chosen from the
        // bottom sheet.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserDetailModifyActivity profile = profile();
        click(profile, R.id.user_detailmodify_img);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tapText(sheet, "相机拍照");
        // The camera intent must be ACTION_IMAGE_CAPTURE. Feeding RESULT_OK back with null data
        // must lead the activity to start a crop intent next.
        IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());

        // The crop result carries a 32x32 bitmap in the "data" extra. The upload is confirmed
        // twice: by the success toast, then by fetching CONSTANT_STRING_USERLOGO plus the user id
        // and requiring a 200 response with a positive content length.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        waitUntil(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        HttpURLConnection avatar = (HttpURLConnection) new URL(Constants.CONSTANT_STRING_USERLOGO + app.user.get_id()).openConnection();
        assertEquals(200, avatar.getResponseCode());
        assertTrue(avatar.getContentLength() > 0);

        // An album that gives no file path is refused with a message.
        click(profile, R.id.user_detailmodify_img);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地图片");
        IntentForResult album = shadowOf(profile).getNextStartedActivityForResult();
        // The album returns only a content URI. After the failure toast, no crop request may be
        // queued, so the next started-for-result intent must be null.
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album.example/1")));
        assertEquals("获取照片失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(profile).getNextStartedActivityForResult());
    }

    @Test
    public void logoutClearsTokenAndClosesProfileAndMyPage() {
        logIn(signUp("登出用户", 0));
        UserDetailActivity me = start(UserDetailActivity.class, new Intent(app, UserDetailActivity.class));
        click(me, R.id.user_detail_relative);
        IntentForResult toProfile = shadowOf(me).getNextStartedActivityForResult();
        // A RESULT_CANCELED reply from the profile screen must leave the user page open.
        shadowOf(me).receiveResult(toProfile.intent, Activity.RESULT_CANCELED, null);
        assertFalse(me.isFinishing());

        // The profile is started from the same intent the user page sent, so its result code can
        // be relayed back at the end.
        UserDetailModifyActivity profile = start(UserDetailModifyActivity.class, toProfile.intent);
        click(profile, R.id.user_detailmodify_bt_logout);
        // Tapping the positive button confirms logout. Idling the main looper runs the queued work
        // before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout must clear four things: the stored token (read back as ""), isLogin, app.user,
        // and the server session. The session check passes when userDetail now returns a string
        // starting with "failure".
        assertEquals("", MyConfigHelper.getSharePreStr(app, Constants.CONSTANTS_SP_USERTOKEN, Constants.SP_KEYUSER_NAME));
        assertFalse(app.isLogin);
        assertNull(app.user);
        assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isFinishing());
        assertTrue(((String) call(UserService::userDetail)).startsWith("failure"));

        // The two activities were started separately, so the profile's result code is handed to
        // the user page by hand. That code must make the user page finish.
        shadowOf(me).receiveResult(toProfile.intent, shadowOf(profile).getResultCode(), null);
        assertTrue(me.isFinishing());
    }
}
