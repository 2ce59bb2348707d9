/*
 * Lets the user tick members of one chat group and remove them on the server. The group id comes
 * from the intent in setViewid. initData loads the member rows through requestData, and tapping a
 * row flips its selected flag. The header's right button joins the selected user ids into
 * selectedIds and opens a confirmation dialog, whose submit button runs deleNumber. On a
 * successful reply, resetData removes the ticked rows from datas, the list the adapter draws from.
 * requestHanlder holds the request in flight so destroyResouce can cancel it.
 */
package com.lanrorex.enong.home.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanNumber;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.dialog.DeleteDialog;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class DeleteGroupNumberActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv = null;
	private String id;
	/**
	 * Set when a request starts and cleared in each callback, so it is non-null only while a call
	 * is pending.
	 */
	private HttpHandler<String> requestHanlder = null;
	private InnerAdapter adapter = null;
	/**
	 * The adapter is built over this list, and resetData removes entries from it in place before
	 * notifying the adapter.
	 */
	private ArrayList<BeanNumber> datas = null;
	private DeleteDialog dialog = null;

	/**
	 * Captured when the delete button is pressed, so deleNumber sends the selection as it stood
	 * then, even if rows are tapped while the dialog is open.
	 */
	private String selectedIds = null;

	@Override
	public int setViewid() {
		// Stored here because requestData and deleNumber both send it as the groupid parameter.
		id = getIntent().getStringExtra("id");
		return R.layout.activity_group_delete_number;
	}

	@Override
	public void initView() {
		BackHeaderView head = (BackHeaderView) getView(R.id.head_id);
		head.setRightText("删除");
		head.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedIds = getIds();
				// Empty covers both nothing ticked and no list loaded yet, since getIds returns ""
				// when datas is null.
				if (TextUtils.isEmpty(selectedIds)) {
					toast("请选择需要删除的好友");
				} else {
					// The dialog is created once and reused; the activity is its listener, so the
					// submit button lands in onClick below.
					if (dialog == null) {
						dialog = new DeleteDialog(DeleteGroupNumberActivity.this);
						dialog.setOnClickListener(DeleteGroupNumberActivity.this);
					}
					dialog.show();
				}
			}
		});
		lv = (ListView) getView(R.id.lv_friend);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BeanNumber bn = (BeanNumber) parent.getItemAtPosition(position);
				// Rows with otype 1 are refused with a toast and can never be ticked, so they
				// never reach getIds.
				if (bn.getOtype() == 1) {
					toast("不能删除群主");
				} else {
					// Flips the flag; the redraw makes setDate swap the marker image.
					bn.setIsselect(bn.isIsselect() ? false : true);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void initData() {
		requestData();
	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupid", id);
		requestHanlder = getRequstClient().doPOST("http://app.example/api/chat/fgmember", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resopnse) {
				dismissLoadDialog();
				// Cleared so destroyResouce does not cancel a request that has already finished.
				requestHanlder = null;
				try {
					// A parse failure is only printed, leaving the previous list and adapter
					// unchanged.
					datas = JsonUtil.getJsonNoSourceList(resopnse.result, BeanNumber.class);
					// The adapter is created on the first load only and keeps the list it was
					// given.
					if (adapter == null) {
						adapter = new InnerAdapter(datas, DeleteGroupNumberActivity.this);
						lv.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				toast(getString(R.string.net_error));
				requestHanlder = null;
				dismissLoadDialog();
			}
		});
	}

	@Override
	public void destroyResouce() {
		if (requestHanlder != null) {
			requestHanlder.cancel();
			requestHanlder = null;
		}
	}

	/**
	 * 删除群成员
	 */
	private void deleNumber() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("groupid", id);
		// Comma-joined ids from getIds, for example "12,15".
		params.addBodyParameter("friendid", selectedIds);
		requestHanlder = getRequstClient().doPOST("http://app.example/api/chat/fgdel", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resopnse) {
				dismissLoadDialog();
				requestHanlder = null;
				try {
					// Rows are removed only when this returns true; otherwise the list stays as it
					// was.
					boolean flag = JsonUtil.isCodeSuccess(resopnse.result, DeleteGroupNumberActivity.this);
					if (flag) {
						resetData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				toast(getString(R.string.net_error));
				requestHanlder = null;
				dismissLoadDialog();
			}
		});
	}

	/**
	 * 获取选中成员id
	 */
	private String getIds() {
		// Example: users 12 and 15 ticked gives "12,15," in the builder, trimmed to "12,15".
		StringBuilder sb = new StringBuilder();
		if (datas == null) {
			return "";
		}
		for (BeanNumber tag : datas) {
			if (tag.isIsselect()) {
				sb.append(tag.getUserid()).append(",");
			}
		}
		// Without this guard, the substring below would get an end index of -1 and throw.
		if (sb.length() == 0) {
			return "";
		}
		// Drops the trailing comma left by the loop.
		return sb.substring(0, sb.length() - 1).toString();
	}

	@Override
	public void onClick(View v) {
		// Only the dialog's submit button is handled; clicks on any other id do nothing.
		switch (v.getId()) {
		case R.id.btn_submit:
			deleNumber();
			dialog.dismiss();
			break;
		}
	}

	/**
	 * 重置数据源
	 */
	private void resetData() {
		// Walking backwards means each removal shifts only entries already visited. For [a*, b*,
		// c], a forward pass would remove a, move b to index 0 and then skip it.
		for (int i = datas.size() - 1; i >= 0; i--) {
			if (datas.get(i).isIsselect()) {
				datas.remove(i);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each row shows red_round when selected and ic_empty_round otherwise. The avatar is loaded
	 * from the fixed base URL plus uhead, with tt as the placeholder.
	 */
	private class InnerAdapter extends AbsAdapter<BeanNumber> {
		public InnerAdapter(ArrayList<BeanNumber> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.item_delete_layout;
		}

		@Override
		protected void setDate(View view, BeanNumber bn, ViewHolder viewHolder, int position) {
			ImageView iv = (ImageView) viewHolder.findView(view, R.id.iv_tag);
			TextView tv_name = (TextView) viewHolder.findView(view, R.id.tv_name);
			CircleImageView cp = (CircleImageView) viewHolder.findView(view, R.id.iv_head);
			if (bn.isIsselect()) {
				iv.setImageResource(R.drawable.red_round);
			} else {
				iv.setImageResource(R.drawable.ic_empty_round);
			}
			ImageLoaderUtils.displayPic("http://app.example/" + bn.getUhead(), cp, R.drawable.tt);
			tv_name.setText(bn.getUname());
		}
	}
}
