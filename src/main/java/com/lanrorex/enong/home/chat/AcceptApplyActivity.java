/*
 * Shows a pending friend request, passed in as a serialized BeanApplyFriend under the "data"
 * extra, and lets the user accept or refuse it. Both buttons go through onClick to handleApply,
 * which posts the decision along with the stored user id and token. On a success code the activity
 * returns RESULT_OK to its caller and closes.
 */
package com.lanrorex.enong.home.chat;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanApplyFriend;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.utils.SPUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class AcceptApplyActivity extends BaseActivity implements
		View.OnClickListener {
	private BeanApplyFriend data;
	private TextView nickname;
	private ImageView avatar;
	private Button acceptBtn;
	private Button refuseBtn;

	@Override
	public int setViewid() {
		return R.layout.activity_accept_apply;
	}

	@Override
	public void initView() {
		// initData reads this object's fields directly, so callers must put this extra in the
		// intent.
		data = (BeanApplyFriend) getIntent().getSerializableExtra("data");
		nickname = (TextView) getView(R.id.apply_accept_apply_name);
		avatar = (ImageView) getView(R.id.apply_accept_apply_avatar);
		acceptBtn = (Button) getView(R.id.apply_accept_appply_accept);
		refuseBtn = (Button) getView(R.id.apply_accept_appply_refuse);
		acceptBtn.setOnClickListener(this);
		refuseBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		nickname.setText(data.uname);
		ImageLoaderUtils.displayPic("http://app.example/" + data.uhead, avatar,
				R.drawable.ic_my);
	}

	@Override
	public void requestData() {

	}

	@Override
	public void destroyResouce() {

	}

	private void handleApply(boolean isAccept) {
		// Without a request id nothing is sent, and the screen stays open with no message.
		if (data != null && data.applyid != null) {
			// The decision is sent as actval: "y" for accept, "n" for refuse.
			String actVal;
			if (isAccept) {
				actVal = "y";
			} else {
				actVal = "n";
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", SPUtils.getUserInfo(this)
					.getUserid());
			params.addBodyParameter("token", SPUtils.getUserInfo(this)
					.getToken());
			params.addBodyParameter("applyid", data.applyid);
			params.addBodyParameter("actval", actVal);
			getRequstClient().doPOST("http://app.example/api/chat/apply",
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// The loading dialog shown in onStart is dismissed on both the success
							// path and the failure path.
							dismissLoadDialog();
							try {
								int code = JsonUtil.getJsonCode(arg0.result,
										AcceptApplyActivity.this);
								// Only code 10000 closes the screen with RESULT_OK; any other code
								// leaves the activity open.
								if (code == 10000) {		
									toast("操作成功");
									AcceptApplyActivity.this.setResult(RESULT_OK);
									AcceptApplyActivity.this.finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissLoadDialog();
							toast("网络错误");
						}

						@Override
						public void onStart() {
							super.onStart();
							showLoadingDialog();
						}

					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_accept_appply_accept:
			handleApply(true);
			break;
		case R.id.apply_accept_appply_refuse:
			handleApply(false);
			break;
		}
	}
}
