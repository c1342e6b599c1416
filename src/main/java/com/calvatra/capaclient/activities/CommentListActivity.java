/*
 * Shows the comments for one article and lets the user post a new one. The article id comes in as
 * the "_id" string extra; initData loads the comments and, if no user is cached in
 * capaApplication, fetches the user detail that sendMsg needs for "userid". A successful post
 * clears the input and calls getCommentList again, so the list is rebuilt from the server. Touch
 * handling hides the soft keyboard when the user taps outside the focused text field.
 */
package com.calvatra.capaclient.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.calvatra.capaclient.R;
import com.calvatra.capaclient.adapters.CommentListAdapter;
import com.calvatra.capaclient.helpers.APIHelper;
import com.calvatra.capaclient.models.Comment;
import com.calvatra.capaclient.models.User;
import com.calvatra.capaclient.others.Constants;
import com.calvatra.capaclient.services.ArticleService;
import com.calvatra.capaclient.services.UserService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class CommentListActivity extends BaseActivity{

    private PullToRefreshListView mPullRefreshListView;
    private CommentListAdapter commentListAdapter;
    private ArrayList<Comment> commentArrayList;
    private Button btnSend;
    private EditText etMsg;
    private String _id;
    /**
     * Set only in onTouchEvent; the other methods do not read it.
     */
    private InputMethodManager im; //输入法控制

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                ret = true;
            } else {
                ret = onTouchEvent(ev);
            }
        }

        return ret;
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds; for example, a field at left 0, top 1700, size 1080x120 spans y 1700 to 1820, so a
     * tap at y 500 returns true and a tap at y 1750 returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            // The comparisons are strict, so a touch exactly on an edge counts as outside and
            // hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        im = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getCurrentFocus()
                        .getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        initView();
        initData();
        addListener();
    }

    protected void initView() {
        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.comment_refresh_list);
        etMsg = (EditText)findViewById(R.id.comment_et_msg);
        btnSend = (Button)findViewById(R.id.comment_bt_send);
        // commentArrayList is still null here; rows arrive later through changeData when
        // getCommentList returns.
        commentListAdapter = new CommentListAdapter(CommentListActivity.this,commentArrayList,mPullRefreshListView);

        mPullRefreshListView.setAdapter(commentListAdapter);
    }

    protected void initData() {
        // The same extra key that ContentActivity fills with the article id when it opens this
        // screen.
        _id = getIntent().getStringExtra("_id");
        getCommentList(_id);
        // The user is fetched here so that sendMsg can add the user id to a new comment; until
        // this returns, sendMsg refuses to post.
        if(capaApplication.user == null){
            RequestParams requestParams = new RequestParams();
            requestParams.add("","");
            SVProgressHUD.showWithStatus(this, Constants.CONSTANTS_PROGRESSHUD_FETCH);
            UserService.userDetail(requestParams, new APIHelper.IResponseHandler() {
                @Override
                public void onSuccess(Object obj) {
                    capaApplication.user = (User)obj;
                    SVProgressHUD.dismiss(CommentListActivity.this);
                }

                @Override
                public void onFailure(String errmsg) {
                    SVProgressHUD.showErrorWithStatus(CommentListActivity.this, errmsg);
                }
            });
        }
    }

    /**
     * Replaces the whole list each time; it runs on open and again after each successful post.
     */
    protected void getCommentList(String _id){
        RequestParams requestParams = new RequestParams();
        requestParams.add("articleid",_id);
        ArticleService.getCommentList(requestParams, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                commentArrayList = (ArrayList<Comment>)obj;
                // A null result skips the empty view and is still passed to changeData.
                if(commentArrayList!=null) {
                    if (commentArrayList.size() == 0) {
                        setEmptyView();
                    }
                }

                commentListAdapter.changeData(commentArrayList);
                // Both outcomes end the refresh so the list's loading indicator never stays on.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(String errmsg) {
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * A new TextView is made on each call and replaces the list's previous empty view.
     */
    protected void setEmptyView(){
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("暂没有评论可供查看");
        mPullRefreshListView.setEmptyView(textView);
    }

    protected void addListener(){
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        mPullRefreshListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    protected void sendMsg(){
        // Trimming means input of only spaces becomes empty and gets the "enter a comment" prompt.
        String msg = etMsg.getText().toString().trim();
        if(msg.equals("")){
            SVProgressHUD.showInfoWithStatus(CommentListActivity.this, "请输入评论");
        }else if(capaApplication.user == null){
            // The user's id is sent with the comment; it is not there until the user has loaded.
            SVProgressHUD.showInfoWithStatus(CommentListActivity.this, "未获取到用户信息");
        }else{
            SVProgressHUD.showWithStatus(CommentListActivity.this, Constants.CONSTANTS_PROGRESSHUD_SEND);
            RequestParams requestParams = new RequestParams();
            requestParams.add("msg",msg);
            requestParams.add("userid",capaApplication.user.get_id());
            requestParams.add("articleid",_id);

            ArticleService.sendComment(requestParams, new APIHelper.IResponseHandler() {
                @Override
                public void onSuccess(Object obj) {
                    SVProgressHUD.showSuccessWithStatus(CommentListActivity.this, "评论成功");
                    // The box is cleared only on success, so a failed post keeps the typed text
                    // for another try.
                    etMsg.setText("");
                    getCommentList(_id);
                }

                @Override
                public void onFailure(String errmsg) {
                    SVProgressHUD.showErrorWithStatus(CommentListActivity.this, errmsg);
                }
            });
        }
    }
}
