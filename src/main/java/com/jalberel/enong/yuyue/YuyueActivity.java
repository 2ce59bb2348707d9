/*
 * Shows a paged, pull-to-refresh list of nearby experts, fetched by POST with the app's latitude,
 * longitude and province, and lets the user narrow it with two drop-down popups: a category list
 * loaded from a second endpoint, then that category's sub-categories. Choosing a category stores
 * actkey and a default actval, and choosing a sub-category resets paging and reloads from page 1.
 * requestData and downList share one handler field, so starting either request cancels whichever
 * one is still pending. Each successful expert page also triggers a category reload, and each
 * row's controls open an expert's details or start a booking.
 */
package com.jalberel.enong.yuyue;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanFuJinZhuanJia;
import com.jalberel.enong.bean.BeanShaiXuan;
import com.jalberel.enong.bean.BeanShaiXuanList;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.home.DoctorDeatailActivity;
import com.lanrorex.enong.home.GuidActivity;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.CustomLineView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class YuyueActivity extends BaseActivity {

	private BackHeaderView back;
	/**
	 * Width of the first category view, captured in onWindowFocusChanged; the first popup uses it
	 * as is and the second popup doubles it.
	 */
	private int popupwidth;
	private CustomLineView lineView1;
	private CustomLineView lineView2;

	/**
	 * Top-level categories from gettypeclass; the first popup's adapter is built over this same
	 * list object, so it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<BeanShaiXuan> list = new ArrayList<BeanShaiXuan>();
	/**
	 * Sub-categories of the chosen category, refilled in place for the same reason as list and
	 * shown by the second popup.
	 */
	private ArrayList<BeanShaiXuanList> list2 = new ArrayList<BeanShaiXuanList>();
	private PopupWindow sexWindow;
	private PopupWindow sexWindow2;
	private PullToRefreshListView listview;
	private myZhuanJiaAdapter zhuanJiaAdapter;
	/**
	 * Expert rows accumulated across all loaded pages; cleared whenever paging restarts at page 1.
	 */
	private ArrayList<BeanFuJinZhuanJia> zhuanjiaLists = new ArrayList<BeanFuJinZhuanJia>();
	/**
	 * Filter pair sent to the expert endpoint; both must be non-empty for either to be sent.
	 */
	private String actkey;
	private String actval;
	/**
	 * Page to request next, starting at 1; pull-up increments it before loading and a failed load
	 * steps it back.
	 */
	private int pageid = 1;
	/**
	 * The single pending request; whichever method starts a request cancels and replaces this
	 * first.
	 */
	private HttpHandler<String> handler;

	@Override
	public int setViewid() {
		return R.layout.activity_yuyue_layout;
	}

	@Override
	public void initView() {

		lineView1 = (CustomLineView) getView(R.id.clv_Category1);
		lineView1.setText("请选择");
		lineView2 = (CustomLineView) getView(R.id.clv_Category2);
		lineView2.setText("请选择");
		lineView1.setVi(View.GONE);
		lineView2.setVi(View.GONE);
		listview = (PullToRefreshListView) getView(R.id.lv_yuyue);
		listview.getRefreshableView().setDividerHeight(2);

		lineView1.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {

			@Override
			public void onClickOpen(boolean isOpen) {

				// Built lazily on the first tap, then reused on later taps.
				if (sexWindow == null) {
					initSexWindow();
				}
				if (sexWindow.isShowing() == false) {
					sexWindow.showAsDropDown(lineView1);
				}
			}
		});
		lineView2.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {

			@Override
			public void onClickOpen(boolean isOpen) {
				// Built lazily here, but initSexWindow2 also rebuilds it on every category pick.
				if (sexWindow2 == null) {
					initSexWindow2();
				}
				if (sexWindow2.isShowing() == false) {
					sexWindow2.showAsDropDown(lineView2);
				}
			}
		});
		// Loads the first page straight away, since pageid still holds its initial value of 1.
		downList();
	}
	@Override
	public void initData() {
		back = (BackHeaderView) getView(R.id.head_id);

		back.setRightDrawable(R.drawable.ic_email);
		back.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MyYuYueActivity.class);
				startActivity(intent);
			}
		});
		
		zhuanJiaAdapter=new myZhuanJiaAdapter(zhuanjiaLists, this);
		listview.setAdapter(zhuanJiaAdapter);
		// BOTH enables pull-down to restart from page 1 and pull-up to append the next page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restart: rows are cleared and the adapter notified before the request so stale
				// rows vanish at once, and the next success appends page 1 onto an empty list.
				pageid=1;
				zhuanjiaLists.clear();
				zhuanJiaAdapter.notifyDataSetChanged();
				downList();		
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Appending: with pages 1 and 2 shown, pageid becomes 3 and the result is added
				// after the existing rows.
				pageid=pageid+1;
				downList();
			}
		});
		
	}
	@Override
	public void requestData() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("lat",BaseApplication.getApplication().getLat()+"");
		params.addBodyParameter("lng",BaseApplication.getApplication().getLng()+"");
		params.addBodyParameter("province",BaseApplication.getApplication().getProvice());
		// Cancels any in-flight expert or category request, since the field holds only one
		// handler.
		if (handler != null) {
            handler.cancel();
            handler = null;
        }
		handler= getRequstClient().doPOST("http://app-server.example/api/crop/gettypeclass", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissLoadDialog();
						Log.i("tag", arg0.result);
						try {
							ArrayList<BeanShaiXuan> parsed = JsonUtil.getJsonNoSourceList(arg0.result, BeanShaiXuan.class);
							// Parsing runs before clear(), so a parse failure leaves the previous
							// categories intact; refilling in place lets the adapter already held
							// by the category popup see the new items, and a popup built later
							// picks them up on creation.
							list.clear();
							list.addAll(parsed);
							if (sexWindow != null) {
								ListView sexList = (ListView) sexWindow.getContentView().findViewById(R.id.real_name_popupwindow_listView);
								((AbsAdapter<?>) sexList.getAdapter()).notifyDataSetChanged();
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						toast("网络不佳，请检查网络");
						dismissLoadDialog();
					}
				});
	}

    @Override
    public void destroyResouce() {

    }

    /**
     * Requests the page in pageid with the current filter and appends the result to zhuanjiaLists;
     * callers that want a fresh first page reset pageid and clear the list beforehand.
     */
    public void downList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageid", pageid + "");
		params.addBodyParameter("lat",BaseApplication.getApplication().getLat()+"");
		params.addBodyParameter("lng",BaseApplication.getApplication().getLng()+"");
		// filter is only sent when both category key and value are chosen
		if (TextUtils.isEmpty(actkey) == false && TextUtils.isEmpty(actval) == false) {
			params.addBodyParameter("actkey", actkey);
			params.addBodyParameter("actval", actval);
		}
		params.addBodyParameter("province",BaseApplication.getApplication().getProvice());

		if (handler != null) {
            handler.cancel();
            handler = null;
        }
		handler= getRequstClient().doPOST("http://app-server.example/api/crop/expertnear", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// Undoes the pull-up increment so the next pull-up asks for the same page:
						// if page 3 fails, pageid returns to 2 and the next pull-up requests 3
						// again. Page 1 is never stepped below 1.
						if (pageid > 1) pageid--;
						dismissLoadDialog();
						listview.onRefreshComplete();
						toast("网络不佳，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Ends the pull-to-refresh animation on success, as onFailure does on
						// failure.
						listview.onRefreshComplete();
						dismissLoadDialog();
						try {
							ArrayList<BeanFuJinZhuanJia> list = JsonUtil.getJsonNoSourceList(arg0.result, BeanFuJinZhuanJia.class);
							// Starts the category request through the shared handler; the expert
							// request it replaces has already delivered its result here.
							requestData();
							zhuanjiaLists.addAll(list);
							// Covers results arriving while zhuanJiaAdapter is still null by
							// creating and attaching the adapter here; otherwise the existing
							// adapter is notified of the appended rows.
							if (zhuanJiaAdapter == null) {
								zhuanJiaAdapter = new myZhuanJiaAdapter(zhuanjiaLists, YuyueActivity.this);
								listview.setAdapter(zhuanJiaAdapter);
							} else {
								zhuanJiaAdapter.notifyDataSetChanged();
							}

						} catch (Exception e) {

							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Binds one expert per row: the avatar opens that expert's detail screen and the button starts
	 * a booking.
	 */
	public class myZhuanJiaAdapter extends AbsAdapter<BeanFuJinZhuanJia> {

		public myZhuanJiaAdapter(ArrayList<BeanFuJinZhuanJia> mList, Context mContext) {
			super(mList, mContext);

		}

		@Override
		protected int getViewId() {
			return R.layout.list_doctor_item;
		}

		@Override
		protected void setDate(View inflateView, BeanFuJinZhuanJia t, AbsAdapter.ViewHolder viewHolder, int index) {
			ImageView head = (ImageView) viewHolder.findView(inflateView, R.id.civ_doctor_image);
			TextView name = (TextView) viewHolder.findView(inflateView, R.id.tv_doctor_name);
			TextView rank = (TextView) viewHolder.findView(inflateView, R.id.tv_doctor_rank);
			TextView workYear = (TextView) viewHolder.findView(inflateView, R.id.tv_doctor_ex);
			TextView zcly = (TextView) viewHolder.findView(inflateView, R.id.tv_doctor_at);
			TextView jstc = (TextView) viewHolder.findView(inflateView, R.id.tv_doctor_vs);
			Button yuyue = (Button) viewHolder.findView(inflateView, R.id.btn_chat);
			yuyue.setText("我要预约");
			// The click handler reads the expert back from this tag, so it follows whichever row
			// this recycled view was last bound to.
			yuyue.setTag(t);
			// The avatar's tag carries only the expert id, passed on as the "rid" extra.
			head.setTag(t.getId());
			head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(YuyueActivity.this, DoctorDeatailActivity.class);
					intent.putExtra("rid", arg0.getTag().toString());
					startActivity(intent);
				}
			});
			yuyue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BeanFuJinZhuanJia t = (BeanFuJinZhuanJia) v.getTag();
					// Booking is refused when the expert id equals the logged-in user's id;
					// otherwise the expert's name and id go to the next screen.
					if (t.getId().equals(BaseApplication.getApplication().getUserInfo().getUserid())) {
						toast("专家不能预约自己");
					} else {
						Intent intent = new Intent(getApplicationContext(), GuidActivity.class);
						intent.putExtra("name", t.getRname());
						intent.putExtra("id", t.getId());
						startActivity(intent);
					}

				}
			});
			// The avatar path is relative and joined to the server base; ic_icon is the
			// placeholder image.
			ImageLoaderUtils.displayPic("http://app-server.example/" + t.getUhead(), head, R.drawable.ic_icon);

			name.setText(t.getRname());
			workYear.setText( t.getEworktime()+"年工作经验");
			rank.setText(t.getEidentity());
			zcly.setText(t.getExpert());
			jstc.setText(t.getEskillsname());
		}
	}

	/**
	 * Builds the category popup over list; picking an item sets lineView1's text, refills list2,
	 * sets actkey and a default actval, then opens the sub-category popup.
	 */
	private void initSexWindow() {
		sexWindow = new PopupWindow(this);

		View view = LayoutInflater.from(this).inflate(R.layout.real_name_popupwindow_layout, null);
		ListView sexList = (ListView) view.findViewById(R.id.real_name_popupwindow_listView);
		sexWindow.setContentView(view);

		sexWindow.setFocusable(true);
		// Uses popupwidth as it stands when this runs; onWindowFocusChanged sets it from
		// lineView1's width.
		sexWindow.setWidth(popupwidth);
		sexWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		sexWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_shape));
		sexWindow.update();
		sexList.setAdapter(new AbsAdapter<BeanShaiXuan>(list, this) {

			@Override
			protected int getViewId() {
				return R.layout.real_name_popupwindow_list_item;
			}

			@Override
			protected void setDate(View inflateView, BeanShaiXuan t, AbsAdapter.ViewHolder viewHolder, int index) {
				TextView tv = (TextView) viewHolder.findView(inflateView, R.id.real_name_popupwindow_list_item_text);
				tv.setText(t.getTitle());
			}
		});
		sexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				lineView1.setText(list.get(position).getTitle());
				list2.clear();
				list2.addAll(list.get(position).getList());
				// preselect the first sub-category, if any
				if (list2.isEmpty()) {
					actval = "";
					lineView2.setText("");
				} else {
					actval = list2.get(0).getActval();
					lineView2.setText(list2.get(0).getTitle());
				}
				actkey = list.get(position).getActkey();
				// The second popup is rebuilt on every category pick rather than reused.
				initSexWindow2();
				if (sexWindow2.isShowing() == false) {
					sexWindow2.showAsDropDown(lineView2);
				}
				sexWindow.dismiss();
			}
		});
	}

	/**
	 * Builds the sub-category popup over list2, twice as wide as the first; picking an item sets
	 * actval and reloads from page 1.
	 */
	private void initSexWindow2() {
		sexWindow2 = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.real_name_popupwindow_layout, null);
		ListView sexList = (ListView) view.findViewById(R.id.real_name_popupwindow_listView);
		sexWindow2.setContentView(view);
		sexWindow2.setFocusable(true);
		sexWindow2.setWidth(popupwidth * 2);
		sexWindow2.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		sexWindow2.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_shape));
		sexWindow2.update();
		sexList.setAdapter(new AbsAdapter<BeanShaiXuanList>(list2, this) {
			@Override
			protected int getViewId() {
				return R.layout.real_name_popupwindow_list_item;
			}

			@Override
			protected void setDate(View inflateView, BeanShaiXuanList t, AbsAdapter.ViewHolder viewHolder, int index) {
				TextView tv = (TextView) viewHolder.findView(inflateView, R.id.real_name_popupwindow_list_item_text);
				tv.setText(t.getTitle());
			}
		});
		sexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				lineView2.setText(list2.get(position).getTitle());
				actval = list2.get(position).getActval();
				// A new filter restarts paging: pageid goes back to 1 and rows are cleared before
				// downList, so results from the old filter do not mix with the new ones.
				pageid = 1;
				zhuanjiaLists.clear();
				zhuanJiaAdapter.notifyDataSetChanged();
				downList();
				sexWindow2.dismiss();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Records lineView1's width once the window is laid out; this runs on every focus change,
		// so popups built later use the current width.
		popupwidth = lineView1.getWidth();
	}
}
