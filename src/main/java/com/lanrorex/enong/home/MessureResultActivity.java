/*
 * Loads the user's soil test details from the result-detail endpoint, sending credentials,
 * coordinates and province. It adds one MessureResultView per returned BeanMessure to the parent
 * layout. A small product grid shows two blank entries.
 */
package com.lanrorex.enong.home;

import android.widget.LinearLayout;

import com.jalberel.enong.bean.BeanMessure;
import com.jalberel.enong.bean.BeanMessureResult;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.SmallProductAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.view.home.MessureResultView;
import com.lanrorex.enong.widget.NoScrollGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 检测详情页
 */
public class MessureResultActivity extends BaseActivity {

	private NoScrollGridView gridView = null;

	private SmallProductAdapter adapter = null;

	private ArrayList<String> list = new ArrayList<String>();

	private LinearLayout parent;
	
	/**
	 * Set to the running request; only the failure callback clears it.
	 */
	private HttpHandler<String> requestHandler = null;

	@Override
	public int setViewid() {
		return R.layout.activity_messuredetail;
	}

	@Override
	public void initView() {
		gridView = (NoScrollGridView) getView(R.id.ngv_messure);

		// Two empty strings give the grid two placeholder cells.
		list.add("");
		list.add("");

		adapter = new SmallProductAdapter(list, this);
		gridView.setAdapter(adapter);
		
		parent = (LinearLayout) getView(R.id.ll_messure_parent);
	}

	@Override
	public void initData() {
		requestData();
	}

	@Override
	public void requestData() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("lat",  String.valueOf(BaseApplication.getApplication().getLat()));
		params.addBodyParameter("lng",  String.valueOf(BaseApplication.getApplication().getLng()));
		params.addBodyParameter("province", BaseApplication.getApplication().getProvice());

		 requestHandler =
		 getRequstClient().doPOST("http://enong.example/api/soil/resultdetail", params, new
		 RequestCallBack<String>() {
		
		 @Override
		 public void onStart() {
		 super.onStart();
		 showLoadingDialog();
		 }
		
		 @Override
		 public void onSuccess(ResponseInfo<String> arg0) {
		 dismissLoadDialog();
		 try {
			 BeanMessureResult result=(BeanMessureResult) JsonUtil.getJsonNoSource(arg0.result, BeanMessureResult.class);
			 // Each view is inserted at index 0, so the entries end up reversed and above any
			 // children already there: relist A, B, C shows C, B, A.
			 for(BeanMessure m:result.getRelist())
			 {
				 MessureResultView view=new MessureResultView(MessureResultActivity.this);
				 view.setData(m.getTestid(), m.getResult(), m.getRecipe(), m.getSuggest());
				 parent.addView(view,0);
			 }
		 } catch (Exception e) {
		 e.printStackTrace();
		 }
		 }
		
		 @Override
		 public void onFailure(HttpException arg0, String arg1) {
		 dismissLoadDialog();
		 requestHandler=null;
		 toast(getResources().getString(R.string.net_error));
		 }
		 });

	}

	@Override
	public void destroyResouce() {

	}
}
