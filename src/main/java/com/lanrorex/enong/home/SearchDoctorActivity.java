/*
 * Lists nearby experts page by page and lets the user narrow the list with a two-level category
 * filter. requestData(boolean) POSTs the page number, the application's stored latitude and
 * longitude and, when both are set, the actkey/actval filter pair; each successful page then calls
 * down() to refetch the category tree into list. The first popup shows list: picking an entry
 * there sets actkey, copies its children into list2 and preselects the first child's actval. The
 * second popup shows list2, and picking there sets actval and reloads from page 1, while the
 * free-text box instead opens SearchDoctorListActivity with the trimmed text.
 */
package com.lanrorex.enong.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanDoctor;
import com.jalberel.enong.bean.BeanShaiXuan;
import com.jalberel.enong.bean.BeanShaiXuanList;
import com.jalberel.enong.yuyue.ChatLogListActivity;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.adapter.HomeDoctorAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.CustomLineView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 搜索专家
 *
 */
public class SearchDoctorActivity extends BaseActivity{
	private EditText et_content = null;// 搜索框
	private Button submit = null;
	private PullToRefreshListView listView = null;
	private HomeDoctorAdapter adapter = null;
	private ArrayList<BeanDoctor> datas = new ArrayList<BeanDoctor>();
	private BaseApplication application;
	/**
	 * Page number sent as pageid; pull-down resets it to 1, pull-up increments it before
	 * requesting, and a failed request rolls the increment back.
	 */
	private int curPage = 1;
	private BackHeaderView back;
	private CustomLineView clv_Category1, clv_Category2;
	private PopupWindow sexWindow, sexWindow2;
	/**
	 * Width of clv_Category1 in pixels, refreshed on every window focus change; the first popup
	 * uses it and the second uses twice it.
	 */
	private int popupwidth;
	/**
	 * Top-level categories, filled in place by down() so the first popup's adapter, which holds
	 * this same list, sees the new entries.
	 */
	private ArrayList<BeanShaiXuan> list = new ArrayList<BeanShaiXuan>();
	/**
	 * Children of the chosen top-level category, refilled in place on each pick for the second
	 * popup's adapter.
	 */
	private ArrayList<BeanShaiXuanList> list2 = new ArrayList<BeanShaiXuanList>();
	/**
	 * Handle of the latest category request, kept so the next down() call can cancel it.
	 */
	private HttpHandler<String> handler;
	/**
	 * Filter key and value sent with the expert request; both stay null until the user picks from
	 * the first popup.
	 */
	private String actkey;
	private String actval;
	
	@Override
	public int setViewid() {
		return R.layout.activity_home_doctor_layout;
	}

	@Override
	public void initView() {
		clv_Category1 = (CustomLineView) getView(R.id.clv_Category1);
		clv_Category2 = (CustomLineView) getView(R.id.clv_Category2);
		clv_Category1.setVi(View.GONE);clv_Category2.setVi(View.GONE);
		clv_Category1.setText("请选择");clv_Category2.setText("请选择");
		clv_Category1.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {

			@Override
			public void onClickOpen(boolean isOpen) {

				// The first popup is built only once, so its width is the popupwidth in effect at
				// that moment.
				if (sexWindow == null) {
					initSexWindow();
				}
				if (!sexWindow.isShowing()) {
					sexWindow.showAsDropDown(clv_Category1);
				}
			}
		});
		clv_Category2.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {

			@Override
			public void onClickOpen(boolean isOpen) {
				// Unlike the first popup, this one is rebuilt on every open, picking up the
				// current popupwidth and list2.
				initSexWindow2();
				if (!sexWindow2.isShowing()) {

					sexWindow2.showAsDropDown(clv_Category2);
				}
			}
		});
		// 标题栏
		back = (BackHeaderView) getView(R.id.back_nongji);
		back.setRightDrawable(R.drawable.pic_clock);
		back.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { 				
				Intent intent = new Intent(getApplicationContext(),ChatLogListActivity.class);
				startActivity(intent);
			}
		});	
		et_content = (EditText) getView(R.id.et_search_view);
		submit = (Button) getView(R.id.bt_search_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String msg = et_content.getText().toString().trim();
				if (TextUtils.isEmpty(msg)) {
					toast("请输入搜索内容");
				}else{
					Intent intent = new Intent(SearchDoctorActivity.this, SearchDoctorListActivity.class);
					intent.putExtra("searchKey", msg);
					startActivity(intent);
				}
			}
		});
		listView = (PullToRefreshListView) getView(R.id.lv_doctor);
		listView.getRefreshableView().setDividerHeight(2);

	}

	@Override
	public void initData() {
		application = BaseApplication.getApplication();
		adapter = new HomeDoctorAdapter(datas, this);
		listView.setAdapter(adapter);
		// BOTH mode enables pull-down to reload page 1 and pull-up to fetch the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				curPage = 1;
				requestData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				curPage++;
				requestData(false);
			}
		});
		requestData(true);
	}

	@Override
	public void requestData() {

	}

	public void requestData(final boolean isFresh) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageid", curPage + "");
		params.addBodyParameter("lat", application.getLat() + "");
		params.addBodyParameter("lng", application.getLng() + "");
		// The filter is sent only as a pair; when the chosen category has no children, actval is
		// empty and no category filter is sent.
		if (!TextUtils.isEmpty(actkey) && !TextUtils.isEmpty(actval)) {
			params.addBodyParameter("actkey", actkey);
			params.addBodyParameter("actval", actval);
		}

		getRequstClient().doPOST("http://enong.example/api/crop/expertnear", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissLoadDialog();
				listView.onRefreshComplete();
				try {
					ArrayList<BeanDoctor> list = JsonUtil.getJsonNoSourceList(arg0.result, BeanDoctor.class);
					 // Starts a new category request after each successful page, before the new
					 // rows are added.
					 down();
					// A refresh replaces the rows; a page load appends, so page 2's rows go after
					// page 1's.
					if (isFresh) {
						datas.clear();
					}
					datas.addAll(list);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Example: on page 2 a pull-up makes curPage 3; if that request fails it returns
				// to 2, so the next pull-up asks for page 3 again. Page 1 is never decremented.
				if (curPage > 1) curPage--;
				dismissLoadDialog();
				listView.onRefreshComplete();
			}

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
		});
	}

	@Override
	public void destroyResouce() {
		datas.clear();
		datas = null;
		adapter = null;

	}

	public void down() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("lat", BaseApplication.getApplication().getLat() + "");
		params.addBodyParameter("lng", BaseApplication.getApplication().getLng() + "");
		// Cancels any category request still running, so only the newest one stays pending.
		if (null != handler) {
			handler.cancel();
			handler = null;
		}
		handler = getRequstClient().doPOST("http://enong.example/api/crop/gettypeclass", params, new RequestCallBack<String>() {
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissLoadDialog();
				Log.i("tag", arg0.result);
				try {
					 // Replaces the list contents, keeping the reference the popup adapter holds.
					 ArrayList<BeanShaiXuan> newList = JsonUtil.getJsonNoSourceList(arg0.result, BeanShaiXuan.class);
					 list.clear();
					 list.addAll(newList);
					 Log.i("tag", list.size()+"1122");
				} catch (Exception e) {
					Log.i("tag", String.valueOf(e.getMessage()));

					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				toast("网络不佳，请检查网络");
				dismissLoadDialog();
			}
		});
	}

	private void initSexWindow() {
		sexWindow = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.real_name_popupwindow_layout, null);
		ListView sexList = (ListView) view.findViewById(R.id.real_name_popupwindow_listView);
		sexWindow.setContentView(view);
		sexWindow.setFocusable(true);
		sexWindow.setWidth(popupwidth);// 设置显示宽度
		sexWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		sexWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_shape));
		sexWindow.update();
		sexList.setAdapter(new AbsAdapter<BeanShaiXuan>(list, this) {
			@Override
			protected int getViewId() {
				return R.layout.real_name_popupwindow_list_item;
			}

			@Override
			protected void setDate(View v, BeanShaiXuan t, AbsAdapter.ViewHolder viewHolder, int pos) {
				TextView tv = (TextView) viewHolder.findView(v, R.id.real_name_popupwindow_list_item_text);
				tv.setText(t.getTitle());
			}
		});
		sexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a top-level entry preselects its first child, so after this pick actkey
				// and actval describe a matching pair before the second popup opens.
				clv_Category1.setText(list.get(position).getTitle());
				list2.clear();
				list2.addAll(list.get(position).getList());
				if (list2.isEmpty()) {
					clv_Category2.setText("");
					actval="";
				} else {
					actval=list2.get(0).getActval();
					clv_Category2.setText(list2.get(0).getTitle());
				}
				
				actkey=list.get(position).getActkey();
				// The second popup opens with the new children, but the expert list is not
				// reloaded until a child is picked there.
				initSexWindow2();
				if (!sexWindow2.isShowing()) {
					sexWindow2.showAsDropDown(clv_Category2);
				}
				sexWindow.dismiss();
			}
		});
	}

	private void initSexWindow2() {
		if (sexWindow2 == null) {
			sexWindow2 = new PopupWindow(this);
		}
		// A new content view and adapter are created on each call and replace the previous ones in
		// the reused PopupWindow.
		View view = LayoutInflater.from(this).inflate(R.layout.real_name_popupwindow_layout, null);
		ListView sexList = (ListView) view.findViewById(R.id.real_name_popupwindow_listView);
		sexWindow2.setContentView(view);
		sexWindow2.setFocusable(true);
		sexWindow2.setWidth(popupwidth * 2);// 设置显示宽度
		sexWindow2.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		sexWindow2.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_shape));
		sexWindow2.update();

		sexList.setAdapter(new AbsAdapter<BeanShaiXuanList>(list2, this) {
			@Override
			protected int getViewId() {
				return R.layout.real_name_popupwindow_list_item;
			}

			@Override
			protected void setDate(View v, BeanShaiXuanList t, AbsAdapter.ViewHolder viewHolder, int pos) {
				TextView tv = (TextView) viewHolder.findView(v, R.id.real_name_popupwindow_list_item_text);
				tv.setText(t.getTitle());
			}
		});
		sexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clv_Category2.setText(list2.get(position).getTitle());
				actval=list2.get(position).getActval();
				// A new filter starts from page 1 and replaces the existing rows through the
				// refresh path.
				curPage = 1;
				requestData(true);
				sexWindow2.dismiss();
			}
		});
	}

	/*
	 * 获取到控件的宽度
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The width is read here because the view has been laid out by the time the window gains
		// focus.
		popupwidth = clv_Category1.getWidth();
	}
}
