/*
 * Lets the user view and edit their profile: name and email, gender, and the avatar. It also
 * handles logout. The user comes from the "user" intent extra or, failing that, from the server.
 * modifyType switches the name and email fields between read-only and editing, and saves go to the
 * server and into capaApplication.user. A new avatar passes through the action sheet, then the
 * camera or album, then the crop screen, then upload; onActivityResult chains these steps by
 * request code and carries filepath from one to the next. Logout clears the stored token and the
 * login state, then returns a result code so the calling screen closes as well.
 */
package com.calvatra.capaclient.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.capaclient.R;
import com.calvatra.capaclient.controls.ActionSheet;
import com.calvatra.capaclient.helpers.APIHelper;
import com.calvatra.capaclient.helpers.MyConfigHelper;
import com.calvatra.capaclient.models.User;
import com.calvatra.capaclient.others.Constants;
import com.calvatra.capaclient.services.UserService;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;

/**
 * Receives the avatar picker's callbacks through ActionSheet.ActionSheetListener;
 * onOtherButtonClick starts the camera or album flow.
 */
public class UserDetailModifyActivity extends BaseFragmentActivity implements ActionSheet.ActionSheetListener{
    private User user; //用户信息

    private EditText tvUsername;
    private EditText tvEmail;
    private TextView tvMobile;
    private TextView tvGender;
    private TextView tvTitle;
    private Button btnBack;
    private Button btnUserEdit;
    private Button btnLogout;
    private RelativeLayout relativeLayoutEmail;
    private RelativeLayout relativeLayoutUsername;
    private RelativeLayout relativeLayoutGender;
    private RelativeLayout relativeLayoutTitle;
    private ImageView imageView; //头像

    /**
     * Only resetButtonAndEditText and changeButtonAndEditText write this field. editListener and
     * the back button read it to choose between entering edit mode and submitting, or between
     * finishing and cancelling.
     */
    private int modifyType = 0 ;  //0状态，不可编辑 1状态，可编辑
    private AlertDialog alertDialog;   //弹出性别选择的Dialog
    /**
     * Used as an index into CONSTANT_STRING_GENDER; for example, 1 selects the second label.
     */
    private int gender = 0;   // 0 男 1女
    private AlertDialog.Builder builder;
    /**
     * Written when the camera starts or when the album result arrives, then read again in
     * onActivityResult and upLoadPic. It therefore has to survive across the separate activity
     * results.
     */
    private String filepath; //图片路径

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.placehoder)      //设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.mipmap.placehoder)    //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.mipmap.placehoder)    //设置图片加载/解码过程中错误时候显示的图片
            .considerExifParams(true)
            .build();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes hide the soft keyboard. When no view has focus,
        // getCurrentFocus returns null and the chained call throws; the catch logs it and the
        // touch still reaches super.
        InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            im.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detailmodify);
        initView();
        // initData comes after initView because showUserInfo writes into the views that initView
        // looks up.
        initData();
        addListener();
    }

    protected void initView() {
        tvUsername = (EditText) this.findViewById(R.id.user_detailmodify_tv_username);
        tvMobile = (TextView) this.findViewById(R.id.user_detailmodify_tv_mobile);
        tvGender = (TextView) this.findViewById(R.id.user_detailmodify_tv_gender);
        tvEmail = (EditText) this.findViewById(R.id.user_detailmodify_tv_email);
        tvTitle = (TextView) this.findViewById(R.id.title_backtextbtn_tv);
        btnBack = (Button) this.findViewById(R.id.title_backtextbtn_back);
        btnLogout = (Button) this.findViewById(R.id.user_detailmodify_bt_logout);
        btnUserEdit = (Button) this.findViewById(R.id.title_backtextbtn_bt);
        relativeLayoutUsername = (RelativeLayout) this.findViewById(R.id.user_detailmodify_name);
        relativeLayoutGender = (RelativeLayout) this.findViewById(R.id.user_detailmodify_gender);
        relativeLayoutEmail = (RelativeLayout) this.findViewById(R.id.user_detailmodify_email);
        relativeLayoutTitle = (RelativeLayout) this.findViewById(R.id.user_detailmodify_title);
        imageView = (ImageView) this.findViewById(R.id.user_detailmodify_img);

        tvTitle.setText("修改信息");
        relativeLayoutTitle.setBackgroundColor(getResources().getColor(R.color.themecolor)); //设置标题颜色
        // The screen opens read-only with modifyType 0, so the first press on the edit button only
        // unlocks the fields.
        resetButtonAndEditText(); //按钮和EditText恢复未编辑状态
    }

    protected void initData() {
        user = (User) getIntent().getSerializableExtra("user");
        // A null extra, or a user with an empty id, falls back to a server fetch instead of
        // showing blank fields.
        if (user != null && !user.get_id().equals("")) {
            showUserInfo();
        }else {
            getUserDetail();
        }

        // tvUsername 光标移动到最后
        CharSequence charSequence = tvUsername.getText();
        if ((charSequence instanceof Spannable)) {
            Spannable spanText = (Spannable) charSequence;
            // Setting the selection to the text length puts the cursor after the last character
            // once the field is enabled for editing.
            Selection.setSelection(spanText, charSequence.length());

        }


    }
    //显示用户信息
    protected void showUserInfo(){
        tvUsername.setText(user.getName());
        tvEmail.setText(user.getEmail());
        tvMobile.setText(user.getMobile());
        // Copying gender into the field means a save sends the current value even when the dialog
        // was never opened.
        gender = user.getGender();
        tvGender.setText(Constants.CONSTANT_STRING_GENDER[user.getGender()]);
        ImageLoader.getInstance().displayImage("http://app.photo-client.example:3000/image/usericon/" + capaApplication.user.get_id(), imageView, options);
    }
    //编辑/确定修改
    protected void editListener(){
        // The first press unlocks the fields. A press in edit mode submits the trimmed text, so "
        // Ann " is sent as "Ann".
        if (modifyType == 0){
            changeButtonAndEditText();
        }else {
            //  进行修改
            String name = tvUsername.getText().toString().trim();
            String email = tvEmail.getText().toString().trim();
            // gender is taken from the loaded user and changed by doClick.
            modifyUserInfo(name,gender,email);
        }
    }

    //进行网络请求修改信息
    protected void modifyUserInfo(String name, int gender, String email){
        // Name and email are added as strings and gender is put as an int. On success the returned
        // user replaces the cache, is persisted, and the screen goes back to read-only. On failure
        // a toast shows and edit mode stays, so the user can correct the values and press again.
        RequestParams params =  new RequestParams();
        params.add("name", name );
        params.put("gender", gender);
        params.add("email", email);
        UserService.userModifyDetail(params, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                capaApplication.user = (User) obj ;
                User.saveUserInfo(UserDetailModifyActivity.this, (User) obj);
                resetButtonAndEditText();
            }
            @Override
            public void onFailure(String errmsg) {
                MyConfigHelper.showMsgShort(UserDetailModifyActivity.this, errmsg);
            }
        });

    }

    //重置按钮和EditText
    protected void resetButtonAndEditText(){
        // Clearing the text and restoring the arrow icon undoes what changeButtonAndEditText did
        // to the back button.
        btnBack.setText("");
        btnBack.setBackgroundResource(R.drawable.icon_arrowback_36);
        btnUserEdit.setText("编辑");
        tvEmail.setEnabled(false);
        tvUsername.setEnabled(false);
        modifyType = 0;
    }

    //切换按钮和EditText为编辑状态
    protected void changeButtonAndEditText(){
        btnBack.setText("取消");
        btnBack.setTextColor(getResources().getColor(R.color.white));
        // A background resource of 0 removes the arrow drawable, leaving only the "取消" text
        // visible.
        btnBack.setBackgroundResource(0);
        btnUserEdit.setText("确定修改");
        tvEmail.setEnabled(true);
        tvUsername.setEnabled(true);
        modifyType = 1;
    }

    protected void addListener() {
        btnUserEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editListener();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the back button acts as cancel. It leaves edit mode and shows the
                // saved values again.
                if (modifyType == 0) {
                    finish();
                } else {
                    // Reloading from capaApplication.user also resets the gender field through
                    // showUserInfo, which throws away a gender picked but not saved.
                    user = capaApplication.user;
                    showUserInfo();
                    resetButtonAndEditText();
                }
            }
        });

        relativeLayoutGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every tap. Its reference is kept in alertDialog so
                // that doClick can close it.
                builder = new AlertDialog.Builder(UserDetailModifyActivity.this);
                View view = View.inflate(UserDetailModifyActivity.this, R.layout.dialog_gender, null);
                builder.setView(view);
                alertDialog = builder.create();
                alertDialog.setCancelable(true);
                alertDialog.show();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showActionSheet();
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLogOut();
            }
        });
    }

    /**
     * Public with a single View parameter, the signature Android requires for handlers named in a
     * layout's onClick attribute. Only the two gender ids change state; a pick closes the dialog.
     */
    public void doClick(View view){
        switch (view.getId()){
            case R.id.dialog_gender_male:
                gender = 0;
                tvGender.setText(Constants.CONSTANT_STRING_GENDER[gender]);
                break;
            case R.id.dialog_gender_female:
                gender = 1;
                tvGender.setText(Constants.CONSTANT_STRING_GENDER[gender]);
                break;
        }
        // Any click routed here closes the dialog, including one on an id the switch ignores.
        alertDialog.dismiss();
    }

    //用户登出
    protected void userLogOut(){
        // The change happens only after confirmation; the negative button does nothing except let
        // the dialog close.
        new AlertDialog.Builder(this)
                .setTitle("用户登出")
                .setMessage("您确定登出么?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 清除用户登录标志
                        MyConfigHelper.putSharePreStr(UserDetailModifyActivity.this, Constants.CONSTANTS_SP_USERTOKEN, Constants.SP_KEYUSER_NAME, "");
                        // Clears the stored token and the in-memory login state together, so
                        // isLogin and user stay consistent.
                        capaApplication.isLogin = false;
                        capaApplication.user = null;
                        MyConfigHelper.showMsgShort(UserDetailModifyActivity.this, "登出成功");
                        // UserDetailActivity finishes itself on this result, so after logout both
                        // screens close.
                        setResult(Constants.CONSTANTS_RESULT_USERDETAIL); // 用于回调该界面，关闭页面
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    //获取用户个人信息
    protected void getUserDetail(){
        RequestParams params = new RequestParams();
        params.add("", "");
        UserService.userDetail(params, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                // Fills both this screen's user and the application cache, then shows the same
                // fields that showUserInfo shows.
                user = (User) obj ;
                capaApplication.user = user;
                tvUsername.setText(user.getName());
                tvEmail.setText(user.getEmail());
                tvMobile.setText(user.getMobile());
                gender = user.getGender();
                tvGender.setText(Constants.CONSTANT_STRING_GENDER[user.getGender()]);
                ImageLoader.getInstance().displayImage("http://app.photo-client.example:3000/image/usericon/" + capaApplication.user.get_id(), imageView, options);
            }
            @Override
            public void onFailure(String errmsg) {
                MyConfigHelper.showMsgShort(UserDetailModifyActivity.this, errmsg);
            }
        });
    }

    public void showActionSheet() {
        // Tapping outside does not dismiss the sheet. The order of the other button titles fixes
        // the indices onOtherButtonClick receives: 0 for camera and 1 for album.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(Constants.STRING_CANCLE_BUTTON_TEXT)
                .setOtherButtonTitles(Constants.STRING_OTHER_BUTTON_TITLE)
                .setCancelableOnTouchOutside(false)
                .setListener(this).show();
    }
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        actionSheet.dismiss();
    }
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0: //拍照
                // An empty filepath from checkSdCardPath means no SD card is present: a toast
                // shows and the camera is not started.
                Intent cameraIntent = MyConfigHelper.putCameraIntent();
                //设置图片路径
                filepath = MyConfigHelper.checkSdCardPath(MyConfigHelper.createPhotoName());
                if (filepath.equals("")) { //检测SD卡是否插入
                    MyConfigHelper.showMsgShort(this, "请插入SD卡");
                } else {//有SD卡则启动相机
                    // EXTRA_OUTPUT makes the camera write the full image to filepath. For that
                    // reason the camera branch of onActivityResult reads the file rather than the
                    // returned data.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filepath)));
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
                break;

            case 1: //相册
                Intent albumIntent = MyConfigHelper.putAlbumIntent();
                startActivityForResult(albumIntent, ALBUM_REQUEST);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and album results each start the crop screen with a file URI, and the crop result
        // goes to upload. A result other than RESULT_OK from camera or album ends the flow.
        if (requestCode == CAMERA_REQUEST){
            if (resultCode == Activity.RESULT_OK) { // 相机拍照
                File cameraFile = new File(filepath);
                Intent cropIntent = MyConfigHelper.putPhotoCropIntent(Uri.fromFile(cameraFile));
                startActivityForResult(cropIntent, CROP_REQUEST);
            }
        }else if (requestCode == ALBUM_REQUEST){
            if (resultCode == Activity.RESULT_OK) { // 相册相片
                Uri selectedImage = data.getData(); //获取系统返回的照片的Uri
                String[] filePathColumn = {MediaStore.Images.Media.DATA}; //从系统表中查询指定Uri对应的照片
                // Looks up the file path of the picked image through the MediaStore DATA column; a
                // null cursor stops with a toast.
                Cursor c = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (c == null) {
                    MyConfigHelper.showMsgShort(this, "获取照片失败");
                    return;
                }
                try {
                    int columnIndex = c.getColumnIndex(filePathColumn[0]);
                    // No first row or no matching column gives null, and finally closes the cursor
                    // even if getString throws.
                    filepath = c.moveToFirst() && columnIndex >= 0 ? c.getString(columnIndex) : null;  //获取照片路径
                } finally {
                    c.close();
                }
                if (filepath == null) {
                    MyConfigHelper.showMsgShort(this, "获取照片失败");
                    return;
                }
                File albumFile = new File(filepath);
                Intent cropIntent = MyConfigHelper.putPhotoCropIntent(Uri.fromFile(albumFile));
                startActivityForResult(cropIntent, CROP_REQUEST);
            }
        }else if (requestCode == CROP_REQUEST){
            // Upload runs only when the crop screen returned an intent; null data skips it.
            if (data != null){
                //将照片上传
                upLoadPic(data);
            }
        }

    }

    // 上传照片到服务器
    protected void upLoadPic(Intent picdata){
        // The cropped bitmap comes from the "data" extra and is compressed into a stream. filepath
        // supplies only the part's file name, so a path ending in photo.jpg uploads as photo.jpg.
        Bitmap photo = picdata.getExtras().getParcelable("data");
        InputStream inputStream = MyConfigHelper.compressImage(photo);
        // 获取照片路径的
        File file = new File(filepath);

        RequestParams params = new RequestParams();
        params.put("userlogo/1",inputStream,file.getName());

        UserService.postUserImg(params, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                MyConfigHelper.showMsgShort(UserDetailModifyActivity.this, "头像修改成功");
                // After the upload succeeds, the user is fetched again, which refreshes the cache
                // and reloads the avatar in this screen.
                getUserDetail();

            }
            @Override
            public void onFailure(String errmsg) {
                MyConfigHelper.showMsgShort(UserDetailModifyActivity.this, errmsg);
            }
        });
    }
}
