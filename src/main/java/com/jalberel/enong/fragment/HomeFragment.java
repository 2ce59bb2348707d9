/*
 * Builds the app's home screen: a banner pager, an icon grid and two news lists filled from one
 * server request, plus shortcut buttons that open other screens. The framework calls setViewId,
 * then initView to bind the views, then initData, which fills the grid and calls requestData.
 * Several shortcuts send the user to the login screen first when the stored token is empty. A
 * broadcast receiver, registered in setViewId and unregistered in onDestroyView, shows the
 * ic_round badge, and tapping home_pic hides it again.
 */
package com.jalberel.enong.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.jalberel.enong.bean.HomeBean;
import com.jalberel.enong.yuyue.YuyueActivity;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.home.MessureActivity;
import com.lanrorex.enong.home.NewsActivity;
import com.lanrorex.enong.home.NoKnowActivity;
import com.lanrorex.enong.home.NongjiActivity;
import com.lanrorex.enong.home.QuestionActivity;
import com.lanrorex.enong.home.SearchActivity;
import com.lanrorex.enong.home.SearchDoctorActivity;
import com.lanrorex.enong.home.WeatherActivity;
import com.lanrorex.enong.home.chat.ChatOnlineActivity;
import com.lanrorex.enong.home.huodi.ProductTexiActivity;
import com.lanrorex.enong.person.TalkListActivity;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.utils.StrUtil;
import com.lanrorex.enong.view.home.News1Layout;
import com.lanrorex.enong.view.home.News_layout;
import com.lanrorex.enong.widget.AutoScrollViewPager;
import com.lanrorex.enong.widget.NoScrollGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

	private ScrollView sv;
	private AutoScrollViewPager viewPager;
	private NoScrollGridView gridView;
	private ImageView home_pic;
	private ImageView ic_round = null;
	private ImageView iv_zhishi;
	private ImageView iv_news;
	/**
	 * Created once per fragment instance and shared by setViewId, which registers it, and
	 * onDestroyView, which unregisters it.
	 */
	private MyReceiver reciver =  new MyReceiver();
	private News_layout news;
	private News1Layout news1;
	
	@Override
	public int setViewId() {
		
		// Each call to setViewId registers the receiver again, so the unregister in onDestroyView
		// must stay paired with it.
		IntentFilter fillter = new IntentFilter();
		fillter.addAction("asdd");
		mActivity.registerReceiver(reciver, fillter);
		return R.layout.fragment_home_layout;
	}

	@Override
	public void initView(View view) {
		home_pic = (ImageView) view.findViewById(R.id.home_pic);
		ic_round = (ImageView) view.findViewById(R.id.ic_round);
		iv_zhishi=(ImageView)view.findViewById(R.id.iv_zhishi);
		iv_news = (ImageView)view.findViewById(R.id.iv_news);
		iv_news.setOnClickListener(this);
		iv_zhishi.setOnClickListener(this);
		
		sv = (ScrollView) view.findViewById(R.id.sv_home);

		viewPager = (AutoScrollViewPager) view
				.findViewById(R.id.vp_home_pager);
		
		// Sizes the banner to a quarter of the screen height, so a 1920-pixel-tall screen gives a
		// 480-pixel banner.
		ViewGroup.LayoutParams params =  viewPager.getLayoutParams();
		params.height = getScreenHeight()/4;
		viewPager.setLayoutParams(params);
		
		gridView = (NoScrollGridView) view.findViewById(R.id.gv_home_gv);
		// A transparent selector stops the grid from drawing its default highlight when a cell is
		// pressed.
		gridView.setSelector(new ColorDrawable(0));

		home_pic.setOnClickListener(this);
		view.findViewById(R.id.ll_home_t1).setOnClickListener(this);
		view.findViewById(R.id.ll_home_t2).setOnClickListener(this);
		view.findViewById(R.id.ll_home_t3).setOnClickListener(this);
		view.findViewById(R.id.ll_search).setOnClickListener(this);
		view.findViewById(R.id.tv_more1).setOnClickListener(this);
		view.findViewById(R.id.tv_more2).setOnClickListener(this);
		view.findViewById(R.id.weather).setOnClickListener(this);
		news = (News_layout) view.findViewById(R.id.home_news_layout);
		news1 = (News1Layout) view.findViewById(R.id.home_news2_layout);

	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initData() {
		TypedArray array = getResources().obtainTypedArray(R.array.home_array);
		Log.i("info", array.getIndexCount() + "");
		final ArrayList<Integer> data = new ArrayList<Integer>();
		// Reads exactly eight drawable ids, and the click switch below depends on that order; a
		// missing entry yields id 0.
		for (int i = 0; i < 8; i++) {
			data.add(array.getResourceId(i,0));
		}
		// The TypedArray is recycled only after all ids are copied into the list, because it can't
		// be read after recycling.
		array.recycle();

		// The network request starts before the grid is built; its views are filled later, when
		// the callback runs.
		requestData();
		sv.smoothScrollTo(0, 0);

		gridView.setAdapter(new AbsAdapter<Integer>(data, mActivity) {

			@Override
			protected int getViewId() {
				return R.layout.home_grid_item;
			}

			@Override
			protected void setDate(View view, Integer t,
					AbsAdapter<Integer>.ViewHolder viewHolder, int position) {
				ImageView iv = (ImageView) viewHolder.findView(view, R.id.grid_image);
				iv.setImageResource(t);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0, 3 and 7 open dedicated screens. Every other cell opens the same
				// screen and passes its position as "type", so tapping cell 5 sends type 5.
				switch (position) {
				case 0:
					//气象测量
					startActivity(MessureActivity.class);
					break;
				case 3:
					startActivity(ProductTexiActivity.class);
					break;
				case 7:
					// 在线求助
					startActivity(ChatOnlineActivity.class);
					break;
				default:
					Intent intent = new Intent(mActivity, NongjiActivity.class);
					intent.putExtra("type", position);
					startActivity(intent);
					break;
				}
			}
		});

	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		// The province stored in the application is the only request parameter, so the returned
		// content can depend on the user's region.
		String province = BaseApplication.getApplication().getProvice();
		params.addBodyParameter("province", province);
		getClient().doPOST("http://app.example/api/common/index", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Any parse or binding exception is only printed. Because the three
						// setters run in order, a failure in the banner step leaves both news
						// lists unchanged.
						try {
							HomeBean bean = (HomeBean) JsonUtil.getJsonNoSource(
									responseInfo.result, HomeBean.class);
							setViewPagerSource(bean.getBannerlist());
							news.setData(bean.getKnowledgelist());
							news1.setDatas(bean.getNewslist());
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The error toast is shown only while the fragment is visible, so a
						// failure after the user leaves this screen stays silent.
						if (isVisible()) {
							Toast.makeText(
									mActivity,
									getResources().getString(
											R.string.net_error),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void destoryResouce() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weather:
             startActivity(WeatherActivity.class);  
			break;
		case R.id.home_pic:  //与客服聊天
			// An empty token is treated as logged out, and the user is sent to login instead of
			// the chat list.
			if (TextUtils.isEmpty(BaseApplication.getApplication()
					.getUserInfo().getToken())) {
				startActivity(LoginActivity.class);
			} else {
				// Hides the unread badge that MyReceiver made visible before opening the chat
				// list.
				ic_round.setVisibility(View.GONE);
				startActivity(TalkListActivity.class);
			}
			break;
		
		case R.id.ll_home_t1:  //农种问答
			
			if (TextUtils.isEmpty(BaseApplication.getApplication()
					.getUserInfo().getToken())) {
				startActivity(LoginActivity.class);
			} else {
				startActivity(QuestionActivity.class);
			}

			break;
		//农种诊所
		case R.id.ll_home_t2:
			if (TextUtils.isEmpty(BaseApplication.getApplication()
					.getUserInfo().getToken())) {
				startActivity(LoginActivity.class);
			} else {
				startActivity(SearchDoctorActivity.class);
			}
			break;
		case R.id.ll_home_t3:
			if (TextUtils.isEmpty(BaseApplication.getApplication()
					.getUserInfo().getToken())) {
				startActivity(LoginActivity.class);
			} else {
				startActivity(YuyueActivity.class);
			}
			break;
		// The "more" link and the section image share one branch, so both open the same list
		// screen.
		case R.id.tv_more1:
		case R.id.iv_zhishi:  //农种知识
			startActivity(NoKnowActivity.class);  
			break;
		case R.id.tv_more2:
		case R.id.iv_news:  //农种资讯
			startActivity(NewsActivity.class);
			break;
		case R.id.ll_search:
			startActivity(SearchActivity.class);
			break;
		default:
			break;
		}
	}

	// 设置自动滚动图片
	private void setViewPagerSource(String images) {
		// Leaves the banner as it is when the server sends no image string or StrUtil returns no
		// array.
		if (TextUtils.isEmpty(images)) {
			return;
		}
		ArrayList<ImageView> views = new ArrayList<ImageView>();
		String[] datas = StrUtil.getImages(images);
		if (datas == null) {
			return;
		}
		for (String i : datas) {
			ImageView iv = new ImageView(mActivity);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each entry is a relative path that is appended to the server base address to form
			// the full image URL.
			String url = "http://app.example/" + i;
			ImageLoaderUtils.displayPic(url, iv);
			views.add(iv);
		}
		// Replaces the pager's pages with one FIT_XY image per entry.
		viewPager.setShowViews(views, true);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (reciver!=null) {
			// Pairs with the registration in setViewId. If this is skipped, the activity keeps a
			// receiver that refers to views of a destroyed fragment.
			mActivity.unregisterReceiver(reciver);
		}
	}
	
	
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the registered action makes the badge on home_pic visible until
			// the user taps home_pic.
			ic_round.setVisibility(View.VISIBLE);
		}
		
	}

}
