/*
 * Builds the shop's home screen: five category sections are filled from one POST to the list
 * endpoint, which carries the device location. That request is sent once from initView and again
 * on each pull-down. initData gives each section its category number and label, and onClick opens
 * the cart, the measurement screen or a category list. The numbers 1, 2, 3, 5 and 6 match those
 * that onClick passes to startList for the same labels.
 */
package com.jalberel.enong.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalberel.enong.bean.BeanShouYeData;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.ebuy.EbuyTpyeActivity;
import com.lanrorex.enong.ebuy.ShoppingCartActivity;
import com.lanrorex.enong.home.MessureActivity;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.view.ebuy.EbuyItemLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class BuyFragment extends BaseFragment implements View.OnClickListener {

	private PullToRefreshScrollView scrollView;

	@Override
	public int setViewId() {
		return R.layout.fragment_ebuy_layout;
	}

	@Override
	public void initView(View view) {
		scrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.rsv_ebuy_view);
		scrollView.getRefreshableView().setBackgroundResource(R.drawable.ic_list_bg);
		scrollView.getRefreshableView().setPadding(1, 1, 1, 1);
		// Only pulling down from the top refreshes, which is why the pull-up handler below does
		// nothing.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				requestData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {

			}
		});

		view.findViewById(R.id.iamgeView1).setOnClickListener(this);
		view.findViewById(R.id.iamgeView2).setOnClickListener(this);
		view.findViewById(R.id.iamgeView3).setOnClickListener(this);
		view.findViewById(R.id.iamgeView4).setOnClickListener(this);
		view.findViewById(R.id.iamgeView5).setOnClickListener(this);
		view.findViewById(R.id.iamgeView6).setOnClickListener(this);

		shopCar = (ImageView) view.findViewById(R.id.iv_shopcar);
		
		view.findViewById(R.id.iv_shopcar).setOnClickListener(this);

		_huafei = (EbuyItemLayout) view.findViewById(R.id.el_huafei);
		_seed = (EbuyItemLayout) view.findViewById(R.id.el_seed);
		_nongyao = (EbuyItemLayout) view.findViewById(R.id.el_nongyao);
		_nongji = (EbuyItemLayout) view.findViewById(R.id.el_nongji);
		_qita = (EbuyItemLayout) view.findViewById(R.id.el_qita);
		// Starts the first load as soon as the views are bound, without waiting for a pull.
		requestData();
	}

	private EbuyItemLayout _huafei, _seed, _nongyao, _nongji, _qita;

	@Override
	public void initData() {
		_huafei.setData(1, "化肥");
		_seed.setData(2, "种子");
		_nongyao.setData(3, "农药");
		_nongji.setData(5, "农机");
		_qita.setData(6, "农膜及其他");
	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		// The application's latitude and longitude are sent as strings.
		params.addBodyParameter("lat", String.valueOf(BaseApplication.getApplication().getLat()));
		params.addBodyParameter("lng", String.valueOf(BaseApplication.getApplication().getLng()));
		requestHandler=getClient().doPOST("http://enong.example/api/ebuy/ilist", params, new RequestCallBack<String>(){
			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog is shown at the start and dismissed on both success and
				// failure, and onRefreshComplete also runs in both so the pull spinner always
				// stops.
				mActivity.showLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mActivity.dismissLoadDialog();
				scrollView.onRefreshComplete();
				try {
					// Each response list goes to one section: hflist to fertilizer, zzlist to
					// seed, nylist to pesticide, njlist to machinery and nmlist to film and
					// others. Any exception here, including one from the log line, stops the
					// sections that come after it from updating and is only printed.
					BeanShouYeData shouYeData=(BeanShouYeData) JsonUtil.getJsonNoSource(responseInfo.result, BeanShouYeData.class);
					Log.i("tag", ""+shouYeData.getNjlist().size());
					_huafei.getData(shouYeData.getHflist());
					_seed.getData(shouYeData.getZzlist());
					_nongyao.getData(shouYeData.getNylist());
					_nongji.getData(shouYeData.getNjlist());
					_qita.getData(shouYeData.getNmlist());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				scrollView.onRefreshComplete();
				// The handler is cleared only when the request fails.
				requestHandler = null;
				mActivity.dismissLoadDialog();
				Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	@Override
	public void destoryResouce() {

	}

	private ImageView shopCar;
	private HttpHandler<String> requestHandler=null;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shopcar://跳转到购物车
			// A null or empty token means the user is not logged in, so a toast explains this and
			// the login screen opens instead of the cart.
			if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())) {
				Toast.makeText(getActivity(), "您还未登录，请您先登录", Toast.LENGTH_SHORT).show();	
				startActivity(LoginActivity.class);
			}
			else {
				startActivity(ShoppingCartActivity.class);
			}
			break;
		case R.id.iamgeView1:
			startList(1, "化肥");
			break;
		// The second image opens the measurement screen instead of a category list.
		case R.id.iamgeView2:// 测量图片
			   Intent intent =new Intent(mActivity, MessureActivity.class);
			   startActivity(intent);
			break;
		case R.id.iamgeView3:
			startList(3, "农药");
			break;
		case R.id.iamgeView4:
			startList(2, "种子");
			break;
		case R.id.iamgeView5:
			startList(5, "农机");
			break;
		case R.id.iamgeView6:
			startList(6, "农膜及其他");
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the category list screen, passing the label as "title" and the category number as
	 * "type".
	 */
	private void startList(int index, String t) {
		Intent intent = new Intent(mActivity, EbuyTpyeActivity.class);
		intent.putExtra("title", t);
		intent.putExtra("type", index);
		startActivity(intent);
	}

}
