/*
 * Registers a user from a name, a mobile number, an SMS code and a gender chosen with two check
 * boxes. As on the login screen, each button runs the shared ValidateHelper before calling
 * UserService. A successful SMS request starts the once-a-second Handler countdown that locks the
 * code button. The listeners on the two gender boxes keep exactly one of them checked and keep the
 * gender field in step. A successful registration saves the token, sets the login flag, reports a
 * result to the screen that started this one, opens the detail screen and closes itself.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * 用户注册页面
 */
public class UserRegistActivity extends BaseActivity {
    private Button btnRegist, btnPrivate, btnSmsCode, btnBack;
    private EditText etMobile, etSmsCode, etUserName;
    private TextView tvTitleText;
    private CheckBox cbMale,cbFemale;
    /**
     * Shared instance: errMsg stays set after a failed check until clearMsg is called.
     */
    private ValidateHelper validateHelper = ValidateHelper.sharedApi();

    /******************************** 获取验证码 *********************************/
    private int recLen = 60;//获取验证码60秒
    private int gender = 0;//当gender = 1为女,0为男
    /**
     * These three are overwritten from the text fields on each userRegist call, and the request
     * sends the values read at that moment.
     */
    private String name = "";
    private String mobile = "";
    private String smsCode = "";

    // 在用户点击获取验证码后开始倒计时控制
    final Handler handler = new Handler() {
        // One tick per what == 1 message. From 60, the ticks show 59 down to 1 while the button
        // stays disabled. The tick that reaches 0 restores the label, re-enables the button and
        // sets recLen back to 60.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recLen--;
                    if (recLen > 0) {
                        btnSmsCode.setText("剩余:" + recLen + "秒");
                        btnSmsCode.setEnabled(false);
                        // Only the first tick is posted by getSmscode, and every later one is
                        // posted here.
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
     * Hides the keyboard the same way as the login screen, but the null check means a touch with
     * no focused view skips the hiding and nothing is thrown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //隐藏软件盘
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            im.hideSoftInputFromWindow(focus.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // addListener must follow initView, because it attaches to the views that initView finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_regist);
        initView();
        addListener();
    }

    protected void initView() {
        btnRegist = (Button) findViewById(R.id.user_regist_bt_regist);
        btnPrivate = (Button) findViewById(R.id.user_regist_bt_private);
        btnSmsCode = (Button) findViewById(R.id.user_regist_bt_smscode);
        btnBack = (Button) findViewById(R.id.title_backtextbtn_back);
        etMobile = (EditText) findViewById(R.id.user_regist_et_mobile);
        etSmsCode = (EditText) findViewById(R.id.user_regist_et_smscode);
        etUserName= (EditText) findViewById(R.id.user_regist_et_name);
        tvTitleText = (TextView) findViewById(R.id.title_backtextbtn_tv);
        // gender starts at 0 whatever the boxes' initial state is, and changes only when one of
        // their listeners fires.
        cbMale = (CheckBox) findViewById(R.id.user_regist_cb_nan);
        cbFemale = (CheckBox) findViewById(R.id.user_regist_cb_nv);
        tvTitleText.setText("用户注册");
    }

    protected void addListener() {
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
        btnPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPrivate();
            }
        });
        btnSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSmscode();
            }
        });
        // Checking one box unchecks the other, and unchecking one checks the other. Example: with
        // male checked, tapping female runs the female listener (gender = 1, male unchecked). That
        // fires this listener (gender = 1, female set checked), which changes nothing, so no
        // further callback follows and the recursion ends.
        cbMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cbMale.isChecked()){
                    gender=0;
                    cbFemale.setChecked(false);
                }else {
                    gender=1;
                    cbFemale.setChecked(true);
                }
            }
        });
        // Mirror of the male listener. Each branch sets gender to match the box that ends up
        // checked.
        cbFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cbFemale.isChecked()){
                    gender=1;
                    cbMale.setChecked(false);
                }else {
                    gender=0;
                    cbMale.setChecked(true);
                }
            }
        });
    }

    /**
     * 注册用户
     */
    protected void userRegist() {
        //清空偏好设置中保存的姓名
        MyConfigHelper.putSharePreStr(this,Constants.CONSTANTS_SP_USERTOKEN,Constants.SP_KEYUSER_NAME,"");
        // The stored name is cleared above before validation, so it is cleared even when the check
        // below then fails.
        name=etUserName.getText().toString().trim();//名字
        mobile = etMobile.getText().toString().trim();//手机号
        smsCode = etSmsCode.getText().toString().trim();//验证码
        //数据验证
        validateHelper.userRegistCheck(name,mobile,smsCode);
        // A non-empty error blocks the request. It is shown and then cleared from the shared
        // helper.
        if (!validateHelper.errMsg.equals(ERR.NO_ERROR)) {//存在错误信息,显示出来
            MyConfigHelper.showMsgShort(this, validateHelper.errMsg);
            validateHelper.clearMsg();
        } else {
            // The HUD is replaced by the success or error status in the callbacks.
            SVProgressHUD.showInfoWithStatus(this, Constants.CONSTANTS_PROGRESSHUD_FETCH);
            //具体实现
            RequestParams params = new RequestParams();
            params.add("name", name);
            params.add("mobile", mobile);
            params.add("smscode", smsCode);
            // gender is sent as the text 0 or 1.
            params.add("gender", String.valueOf(gender));
            UserService.userRegist(params, new APIHelper.IResponseHandler() {
                @Override
                public void onSuccess(Object obj) {
                    // The token from the returned User is saved before the login flag is set.
                    User user = (User) obj;
                    User.saveToken(UserRegistActivity.this, user.getToken());

                    capaApplication.isLogin = true;
                    SVProgressHUD.showSuccessWithStatus(UserRegistActivity.this, "注册成功");
                    // The result is set before finish(), so the login screen's onActivityResult
                    // gets 101 and closes it. This leaves the detail screen on top.
                    setResult(Constants.CONSTANTS_RESULT_USERREGIST);//注册成功返回101
                    startActivity(new Intent(UserRegistActivity.this,UserDetailActivity.class));
                    finish();
                }

                @Override
                public void onFailure(String errmsg) {
                    SVProgressHUD.showErrorWithStatus(UserRegistActivity.this, errmsg);
                }
            });
        }
    }

    /**
     * 获取短信验证码
     */
    protected void getSmscode() {
        // Only the mobile number is validated. Unlike the login screen, a HUD is shown here: it is
        // dismissed on success and replaced by an error status on failure.
        String mobile = etMobile.getText().toString().trim();
        //数据验证
        validateHelper.mobileLengthCheck(mobile);
        if (!validateHelper.errMsg.equals(ERR.NO_ERROR)) {//存在错误信息,显示出来
            MyConfigHelper.showMsgShort(this, validateHelper.errMsg);
            validateHelper.clearMsg();
        } else {
            SVProgressHUD.showInfoWithStatus(this, Constants.CONSTANTS_PROGRESSHUD_FETCH);
            //具体实现
            RequestParams params = new RequestParams();
            params.add("mobile", mobile);
            UserService.getSmsCode(params, new APIHelper.IResponseHandler() {
                @Override
                public void onSuccess(Object obj) {
                    //短信获取成功，倒计时
                    // A countdown already waiting for its first tick is replaced, not doubled.
                    handler.removeMessages(1);
                    Message message = handler.obtainMessage(1);     // Message
                    handler.sendMessageDelayed(message, 1000); // send message
                    // The HUD is dismissed after the countdown is scheduled. The first tick still
                    // arrives one second later.
                    SVProgressHUD.dismiss(UserRegistActivity.this);

                }

                @Override
                public void onFailure(String errmsg) {
                    SVProgressHUD.showErrorWithStatus(UserRegistActivity.this, errmsg);
                }
            });
        }
    }


    /**
     * 用户隐私界面
     */
    protected void userPrivate() {
        // MyConfigHelper builds the intent for the privacy page, and it is started without asking
        // for a result.
        Intent intent = MyConfigHelper.putWebViewIntent(this, "http://app.photoapp.example:3000/mobile/privacy.html",
                "关于我们", false);
        startActivity(intent);
    }



}
