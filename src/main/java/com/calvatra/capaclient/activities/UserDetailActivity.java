/*
 * Shows the "mine" page: the user's avatar plus rows that lead to settings, the about page, the
 * liked list, the version toast and profile editing. onCreate binds the views and attaches the
 * click listeners once. onResume then calls initData every time the screen becomes visible, so the
 * avatar follows changes to the shared capaApplication.isLogin and capaApplication.user made on
 * other screens. The profile screen is started for a result, and onActivityResult closes this
 * screen when that result reports a logout.
 */
package com.calvatra.capaclient.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.capaclient.R;
import com.calvatra.capaclient.helpers.APIHelper;
import com.calvatra.capaclient.helpers.MyConfigHelper;
import com.calvatra.capaclient.models.User;
import com.calvatra.capaclient.others.Constants;
import com.calvatra.capaclient.services.UserService;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserDetailActivity extends BaseActivity {
    //控件名
    private TextView tvTitlte;
    // 我的
    private Button btnBack; // 返回我的
    private RelativeLayout btnStar; //点赞的妹子
    private RelativeLayout btnVersion; // 版本信息
    private RelativeLayout btnAbout; // 关于我们
    private RelativeLayout btnSetting; // 设置
    private RelativeLayout  userRelativeLayout; //用户信息

    private RelativeLayout relativeLayout;  //标题
    private ImageView imageViewUser;  //头像

    /**
     * One option set is reused for every avatar load: the placeholder covers loading, an empty URI
     * and a failed decode, and considerExifParams lets the loader honour the photo's EXIF
     * orientation.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.placehoder)      //设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.mipmap.placehoder)    //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.mipmap.placehoder)    //设置图片加载/解码过程中错误时候显示的图片
            .considerExifParams(true)
            .build();

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        // initView must run before addListener, because the listeners are attached to the fields
        // initView assigns; in the other order setOnClickListener would be called on null.
        initView(); //初始化控件
        addListener(); //初始化监听
    }

    protected void initView() {
        btnBack = (Button) this.findViewById(R.id.title_backtextbtn_back);
        tvTitlte = (TextView) this.findViewById(R.id.title_backtextbtn_tv);
        relativeLayout = (RelativeLayout) this.findViewById(R.id.user_detail_title);
        userRelativeLayout = (RelativeLayout) this.findViewById(R.id.user_detail_relative);

        btnAbout = (RelativeLayout) this.findViewById(R.id.user_detail_bt_about);
        btnSetting = (RelativeLayout) this.findViewById(R.id.user_detail_bt_setting);
        btnStar = (RelativeLayout) this.findViewById(R.id.user_detail_bt_star);
        btnVersion = (RelativeLayout) this.findViewById(R.id.user_detail_bt_version);

        imageViewUser = (ImageView) this.findViewById(R.id.user_detail_img);

        relativeLayout.setBackgroundColor(getResources().getColor(R.color.themecolor));  //头部背景
        tvTitlte.setText("我的"); // 标题显示

    }

    /**
     * Picks one of three cases: logged in with a cached user loads the avatar by the user's id,
     * logged in without one fetches the user first, and logged out shows the default icon.
     */
    protected void initData() {
        if (capaApplication.isLogin) {
            if (capaApplication.user != null) {
                // The image URL ends with the user's id. The load is asynchronous and shows the
                // placeholder from options until it finishes.
                ImageLoader.getInstance().displayImage("http://app.photo-client.example:3000/image/usericon/" + capaApplication.user.get_id(), imageViewUser, options);
            }else {
                getUserDetail();
            }

        }else {
            imageViewUser.setImageResource(R.mipmap.icon_avatar);
        }
    }

    protected void addListener() {
        // 事件监听
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(UserDetailActivity.this, SettingActivity.class));
            }
        });

        btnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutCapa();
            }
        });

        btnStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starList();
            }
        });

        btnVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionInfo();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userDetailModify();
            }
        });
    }

    //查看喜欢的列表
    protected void starList(){
        // Liked entries belong to an account, so a logged-out tap opens the login screen instead.
        if (capaApplication.isLogin) {
            startActivity(new Intent(this, StarListActivity.class));
        }else {
            startActivity(new Intent(this, UserLoginActivity.class));
        }
    }

    //关于我们
    protected void aboutCapa(){
        // The helper builds an intent for the web view screen with the page address and the title
        // "关于我们" to show in its header.
        Intent intent = MyConfigHelper.putWebViewIntent(this, "http://app.photo-client.example:3000/mobile/about.html", "关于我们", false);
        startActivity(intent);
    }

    //版本信息
    protected void versionInfo(){
        MyConfigHelper.showMsgShort(this, "当前版本号:" + Constants.CONSTANTS_CLIENT_VERSION);
    }

    //修改用户信息
    protected void userDetailModify(){
        // The cached user goes in as the "user" extra and can still be null if the fetch has not
        // returned; in that case the modify screen fetches the user itself.
        if (capaApplication.isLogin) {
            Intent intent = new Intent(this,UserDetailModifyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user",capaApplication.user);
            intent.putExtras(bundle);
            // The same constant serves as the request code here and as the result code that
            // onActivityResult compares against.
            startActivityForResult(intent,Constants.CONSTANTS_RESULT_USERDETAIL);
        }else {
            Intent intent = new Intent(this,UserLoginActivity.class);
            startActivity(intent);
        }

    }


    //获取用户个人信息
    protected void getUserDetail(){
        // On success the user is cached in the application, so later resumes take the direct-load
        // branch of initData. On failure nothing changes, user stays null, and the next onResume
        // tries again.
        RequestParams params = new RequestParams();
        params.add("", "");
        UserService.userDetail(params, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {

                capaApplication.user = (User) obj ;
                ImageLoader.getInstance().displayImage("http://app.photo-client.example:3000/image/usericon/" + capaApplication.user.get_id(), imageViewUser, options);
            }
            @Override
            public void onFailure(String errmsg) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only for the 100 that the modify screen sets on logout, not on a plain
        // back press.
        if (resultCode == Constants.CONSTANTS_RESULT_USERDETAIL) {
            finish();
        }
    }
}
