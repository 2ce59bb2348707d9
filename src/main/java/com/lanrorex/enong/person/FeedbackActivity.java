/*
 * Collects a free-text feedback note and posts it with the user's id and token. The button calls
 * requestData directly, and an empty note gets a toast instead of a request. Otherwise it shows a
 * loading dialog, sends the note, and on any server reply closes the activity before passing the
 * body to JsonUtil.isCodeSuccess, whose exceptions are only printed. A network failure keeps the
 * screen open so the note can be sent again.
 */
package com.lanrorex.enong.person;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class FeedbackActivity extends BaseActivity {
    private HttpHandler<String> handler;
    private EditText note;
    private Button FeedBack_btn;

    @Override
    public int setViewid() {
        return R.layout.activity_feedback_layout;
    }

    @Override
    public void initView() {
        this.note = (EditText) getView(R.id.FeedBack_note);
        this.FeedBack_btn = (Button) getView(R.id.FeedBack_btn);
        FeedBack_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }

    @Override
    public void initData() {}

    @Override
    public void requestData() {
        RequestParams params = new RequestParams();
        String noteString = note.getText().toString();
        // TextUtils.isEmpty is true only for null or zero length, so a note of three spaces is
        // still sent.
        if (TextUtils.isEmpty(noteString)) {
            toast("请留下您宝贵的意见");
        } else {
            params.addBodyParameter("note", noteString);
            params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
            params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
            handler = getRequstClient().doPOST("http://api.example/api/common/feedback", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();

                    showLoadingDialog();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {

                    dismissLoadDialog();
                    // The activity finishes before the reply is checked, which is why
                    // isCodeSuccess gets the application context rather than this activity.
                    finish();
                    try {
                        JsonUtil.isCodeSuccess(arg0.result, FeedbackActivity.this.getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // On failure the screen stays open with the typed note intact.
                    dismissLoadDialog();
                    toast(getString(R.string.net_error));

                }
            });
        }
    }

    @Override
    public void destroyResouce() {

    }

}
