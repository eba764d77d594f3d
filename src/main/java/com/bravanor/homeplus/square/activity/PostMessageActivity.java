/*
 * The right node of the title bar is the send button. It trims the text, rejects empty input,
 * shows the progress dialog and calls SquareService.savePost. saveListener closes the dialog and
 * handles four outcomes. OK ends the screen with RESULT_OK. TO_LOGIN opens login and keeps the
 * screen. Other statuses show the server's message. An unparsable reply or a network error shows
 * the same post-failed text.
 */
package com.bravanor.homeplus.square.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.square.service.SquareService;
import com.bravanor.homeplus.widget.NavigationBar;

/**
 * 发表随手拍: sends the text; RESULT_OK once the server took it.
 */
public class PostMessageActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private EditText content;

    /**
     * Runs the activity's own methods directly, so no attachment check is needed, unlike the
     * fragments' listeners.
     */
    private StringResponseListener saveListener = new StringResponseListener() {
        @Override
        public void onResponse(String response) {
            dismissProgressDialog();
            BaseResponse baseResponse = JacksonUtil.toObject(response, BaseResponse.class);
            // An unparsable reply is handled like a network error, with the same post-failed
            // message.
            if (baseResponse == null) {
                showMessage("发表失败", 1000);
            } else if (Status.OK.equals(baseResponse.getStatus())) {
                // The result is set before finish() so the starting activity receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            } else if (Status.TO_LOGIN.equals(baseResponse.getStatus())) {
                // The progress dialog is already closed, and this screen stays open with the text
                // kept.
                App.toLogin(PostMessageActivity.this);
            } else {
                showMessage(baseResponse.getMessage(), 1000);
            }
        }

        @Override
        public void onError(String errorMessage) {
            dismissProgressDialog();
            showMessage("发表失败", 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posts_post_message_activity);
        content = (EditText) findViewById(R.id.posts_post_content);
        navigationBar = (NavigationBar) findViewById(R.id.home_title_bar);
        navigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "发表新鲜事");
        // The right node is shown and labelled as the send button.
        navigationBar.setNodeVisibility(NavigationBar.NavigationNode.RIGHT_NODE_01, View.VISIBLE);
        navigationBar.setNodeText(NavigationBar.NavigationNode.RIGHT_NODE_01, "发送");
        navigationBar.setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only whitespace count as empty, and the trimmed text is
                // what gets sent.
                String text = content.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(text)) {
                    showMessage("请输入内容", 1000);
                } else {
                    showProgressDialog();
                    new SquareService(PostMessageActivity.this).savePost(text, saveListener);
                }
            }
        });
    }

    @Override
    public NavigationBar getNavigationBar() {
        // Returns the bar found in onCreate, or null before onCreate runs.
        return navigationBar;
    }
}
