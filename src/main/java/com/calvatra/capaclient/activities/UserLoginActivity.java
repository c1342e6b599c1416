/*
 * Signs a user in with a mobile number and an SMS code, and can open registration. Button clicks
 * from addListener go to userLogin, getSmscode or userRegist, and each of these reads the text
 * fields and checks them with the shared ValidateHelper before calling UserService. A successful
 * SMS request starts a countdown run by the Handler, which ticks once a second and keeps the code
 * button disabled until recLen runs out. A successful login saves the token, marks the app as
 * logged in and closes the screen. Registration is started for a result, so a successful sign-up
 * closes this screen too.
 */
package com.calvatra.capaclient.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.calvatra.capaclient.R;
import com.calvatra.capaclient.helpers.APIHelper;
import com.calvatra.capaclient.helpers.MyConfigHelper;
import com.calvatra.capaclient.helpers.ValidateHelper;
import com.calvatra.capaclient.models.User;
import com.calvatra.capaclient.others.Constants;
import com.calvatra.capaclient.others.ERR;
import com.calvatra.capaclient.services.UserService;
import com.loopj.android.http.RequestParams;

/**
 * 用户登录
 */
public class UserLoginActivity extends BaseActivity {
    private Button btnLogin, btnRegist, btnBack, btnSmsCode;
    private EditText etMobile, etPassword;
    /**
     * Shared instance: a failed check leaves its errMsg set until clearMsg is called, so each
     * failure branch below clears it before returning.
     */
    private ValidateHelper validateHelper = ValidateHelper.sharedApi();

    /******************************** 获取验证码 *********************************/
    private int recLen = 60;//获取验证码60秒
    // 在用户点击获取验证码后开始倒计时控制
    final Handler handler = new Handler() {
        // Each message with what == 1 is one countdown tick. Starting from 60, the first tick
        // shows 剩余:59秒 and the later ticks count down to 剩余:1秒. The tick that brings recLen to 0
        // restores the label, re-enables the button and resets recLen to 60, ready for the next
        // request.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recLen--;
                    if (recLen > 0) {
                        btnSmsCode.setText("剩余:" + recLen + "秒");
                        btnSmsCode.setEnabled(false);
                        // getSmscode posts only the first tick, and each later tick is posted
                        // here, so the countdown stops once recLen reaches 0 and no message is
                        // reposted.
                        Message message = handler.obtainMessage(1);     // Message
                        handler.sendMessageDelayed(message, 1000); // send message
                    } else {
                        btnSmsCode.setText("获取验证码");
                        btnSmsCode.setEnabled(true);
                        recLen = 60;
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Touches that no view consumes hide the soft keyboard. getCurrentFocus() returns null when
     * nothing has focus, and the call then throws here. The exception is caught so that the touch
     * still reaches the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //隐藏软件盘
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        try {
            im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * initView has to run before addListener, because the listeners are attached to the buttons it
     * looks up. initData is empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        initView();
        initData();
        addListener();
    }

    protected void initView() {
        btnLogin = (Button) findViewById(R.id.user_login_bt_login);
        // The title bar's text button is reused as the entry to registration. Its label is set in
        // the lines below.
        btnRegist = (Button) findViewById(R.id.title_backtextbtn_bt);
        btnBack = (Button) findViewById(R.id.title_backtextbtn_back);
        btnSmsCode = (Button) findViewById(R.id.user_login_bt_smscode);
        TextView tvTitle = (TextView) findViewById(R.id.title_backtextbtn_tv);
        etMobile = (EditText) findViewById(R.id.user_login_et_mobile);
        etPassword = (EditText) findViewById(R.id.user_login_et_password);
        btnBack.setTextColor(getResources().getColor(R.color.white));
        btnRegist.setText("用户注册");
        tvTitle.setText("用户登录");

    }

    protected void initData() {
    }

    protected void addListener() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLogin();
            }
        });
        btnSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSmscode();
            }
        });
        btnRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userRegist();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 用户登录
     */
    protected void userLogin() {
        String mobile = etMobile.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        //数据验证
        validateHelper.userLoginCheck(mobile, password);
        // The check reports through errMsg, not through a return value. Any value other than
        // ERR.NO_ERROR blocks the request and is shown as a short message.
        if (!validateHelper.errMsg.equals(ERR.NO_ERROR)) {//存在错误信息,显示出来
            MyConfigHelper.showMsgShort(this, validateHelper.errMsg);
            validateHelper.clearMsg();
        } else {
            // The HUD stays up until onSuccess or onFailure replaces it with a success or error
            // status.
            SVProgressHUD.showWithStatus(this, Constants.CONSTANTS_PROGRESSHUD_FETCH);
            //具体实现
            RequestParams params = new RequestParams();
            params.add("mobile", mobile);
            // The password field's text is sent under the smscode key, so login uses the SMS code
            // as its credential.
            params.add("smscode", password);
            UserService.userLogin(params, new APIHelper.IResponseHandler() {
                @Override
                public void onSuccess(Object obj) {
                    // The service hands back a User. Its token is saved first, then the app-wide
                    // user and login flag are set, and only after that does the screen close.
                    User user = (User) obj;
                    User.saveToken(UserLoginActivity.this, user.getToken());
                    //可以在application进行全局保持
                    capaApplication.user = user;
                    capaApplication.isLogin = true;
                    SVProgressHUD.showSuccessWithStatus(UserLoginActivity.this, "登陆成功");
                    UserLoginActivity.this.finish();
                }

                @Override
                public void onFailure(String errmsg) {
                    SVProgressHUD.showErrorWithStatus(UserLoginActivity.this, errmsg);
                }
            });
        }
    }

    /**
     * 用户注册页面
     */
    protected void userRegist() {
        Intent intent = new Intent();
        intent.setClass(this, UserRegistActivity.class);
        // Request code 101. A successful registration returns 101, and onActivityResult below then
        // closes this screen as well.
        startActivityForResult(intent, Constants.CONSTANTS_RESULT_USERREGIST);//跳转到注册界面
    }


    /**
     * 获取短信验证码
     */
    protected void getSmscode() {
        // Only the mobile number is checked here. Unlike userLogin, no HUD is shown, and both
        // outcomes appear as short messages.
        String mobile = etMobile.getText().toString().trim();
        //数据验证
        validateHelper.mobileLengthCheck(mobile);
        if (!validateHelper.errMsg.equals(ERR.NO_ERROR)) {//存在错误信息,显示出来
            MyConfigHelper.showMsgShort(this, validateHelper.errMsg);
            validateHelper.clearMsg();
        } else {
            //具体实现
            RequestParams params = new RequestParams();
            params.add("mobile", mobile);
            UserService.getSmsCode(params, new APIHelper.IResponseHandler() {
                @Override
                public void onSuccess(Object obj) {
                    MyConfigHelper.showMsgShort(UserLoginActivity.this, ERR.MESSAGE_SMSCODE_OK);
                    //短信获取成功，倒计时
                    // A countdown already waiting for its first tick is replaced, not doubled.
                    handler.removeMessages(1);
                    Message message = handler.obtainMessage(1);     // Message
                    handler.sendMessageDelayed(message, 1000); // send message
                }

                @Override
                public void onFailure(String errmsg) {
                    MyConfigHelper.showMsgShort(UserLoginActivity.this, errmsg);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so the result code alone decides whether this screen closes.
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only when registration succeeded (result 101), not on a cancelled one.
        if (resultCode == Constants.CONSTANTS_RESULT_USERREGIST) {
            finish();
        }
    }

}
