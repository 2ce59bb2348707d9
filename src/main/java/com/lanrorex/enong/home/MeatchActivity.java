/*
 * Shows one published entry's details in a header and, below it, a paged pull-to-refresh list of
 * matching entries fetched from a server. initData reads the published item, the category id and
 * acttype from the launching intent. init then fills the header and picks the endpoint and
 * checkid, and down posts the page number, the app's stored coordinates and checkid. Results
 * accumulate in datas, which backs a single NormalAdapter1 created on the first successful
 * response. Pull-down restarts at page 1, pull-up asks for the next page, and tapping a row opens
 * one of two detail screens chosen by the category id.
 */
package com.lanrorex.enong.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanJob;
import com.jalberel.enong.bean.BeanPublish;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.NormalAdapter1;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.view.home.HomeDetail1Activity;
import com.lanrorex.enong.view.home.HomeDetail2Activity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * @项目名称：enong
 * @类名称：MeatchActivity
 * @类描述：匹配
 *
 */

public class MeatchActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private NormalAdapter1 adapter;
	private BeanPublish publish;
	/**
	 * Category from the intent extra "id". The code handles 1 to 6; any other value leaves url and
	 * checkid unset, and taps on rows do nothing.
	 */
	private int id;
	/**
	 * Id of the published item as a string, sent as checkid with each page request.
	 */
	private String checkid;
	
	/**
	 * Computed in initData, handed to the adapter and turned into the detail screens' "id" extra
	 * (true gives 0, false gives 1).
	 */
	private boolean flag;
	/**
	 * 1-based page number sent with each request. It is raised before a pull-up request and
	 * lowered again if that request fails.
	 */
	private int pageid = 1;
	
	private String url;
	
	/**
	 * acttype from the intent: 1 selects the endpoints whose path starts with "i", any other value
	 * the "u" ones.
	 */
	private int type;
	/**
	 * The request in flight, kept so that down can cancel it before starting another.
	 */
	private HttpHandler<String> handler;
	private LinearLayout lin_match;
	
	private TextView name1;
	private TextView name2;
	private TextView name3;
	private TextView name4;
	private TextView name5;
	private TextView name6;
	private TextView pub_name;
	private TextView name7;
	private TextView name8;
	/**
	 * All rows loaded so far across pages, shared by the adapter and the click handler, so it is
	 * only cleared or extended together with notifying the adapter.
	 */
	private ArrayList<BeanJob> datas = new ArrayList<BeanJob>();
	@Override
	public int setViewid() {
		return R.layout.activity_match_layout;
	}
	
	
	@Override
	public void requestData() {

	}

	@Override
	public void initView() {
		listView = (PullToRefreshListView) getView(R.id.lv_match);
		name1 = (TextView) getView(R.id.match_name1);
		name2 = (TextView) getView(R.id.match_name2);
		name3 = (TextView) getView(R.id.match_name3);
		name4 = (TextView) getView(R.id.match_name4);
		name5 = (TextView) getView(R.id.match_name5);
		name6 = (TextView) getView(R.id.match_name6);
		pub_name = (TextView) getView(R.id.match_pub_name);
		name7 = (TextView) getView(R.id.match_name7);
		name8 = (TextView) getView(R.id.match_name8);
		lin_match = (LinearLayout) getView(R.id.lin_match);
		
		// BOTH enables both pull-down and pull-up refreshing.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageid = 1;
				// Clearing and notifying before the request leaves the list empty while page 1
				// reloads, and it stays empty if that request fails.
				datas.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				down(url, checkid);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with pages 1 and 2 loaded, pageid is 2, so a pull-up sends 3; on
				// failure it drops back to 2 and the next pull-up asks for page 3 again.
				pageid++;
				down(url, checkid);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows are looked up with position-1, so the code treats the clicked position as
				// one past the row's index in datas.
				if (MeatchActivity.this.id == 1||MeatchActivity.this.id==2||MeatchActivity.this.id==3||MeatchActivity.this.id==4) {
					intent = new Intent(MeatchActivity.this, HomeDetail1Activity.class);
					intent.putExtra("address", datas.get(position-1).getAddress());
					intent.putExtra("price", datas.get(position-1).getPrice());
					intent.putExtra("utime", datas.get(position-1).getUtime());
					intent.putExtra("tel", datas.get(position-1).getTel());
					intent.putExtra("time", datas.get(position-1).getEtime());
					intent.putExtra("name", datas.get(position-1).getTname());
					intent.putExtra("typename",
							datas.get(position - 1).getTypename());
					// cd mapping: category 1 becomes 3, while 2 to 4 are passed through unchanged.
					if (MeatchActivity.this.id==1) {
						intent.putExtra("cd", 3);
					}else{
						intent.putExtra("cd", MeatchActivity.this.id);
					}
					intent.putExtra("id", flag ? 0 : 1);
					intent.putExtra("userid", datas.get(position - 1).getUserid());
					startActivity(intent);
				} else if(MeatchActivity.this.id==5||MeatchActivity.this.id==6){
					intent = new Intent(MeatchActivity.this, HomeDetail2Activity.class);
					intent.putExtra("address", datas.get(position-1).getAddress());
					intent.putExtra("tel", datas.get(position-1).getTel());
					intent.putExtra("name", datas.get(position-1).getTname());
					intent.putExtra("area", datas.get(position-1).getArea());
					intent.putExtra("time", datas.get(position - 1).getYear());
					intent.putExtra("type",
							datas.get(position - 1).getTypename());
					// Categories 5 and 6 are swapped, matching the adapter type chosen in down.
					if (MeatchActivity.this.id==5) {
						intent.putExtra("cd", 6);
					}else if(MeatchActivity.this.id==6){
						intent.putExtra("cd", 5);
					}
					intent.putExtra("id", flag ? 0 : 1);
					intent.putExtra("actname", datas.get(position - 1).getActname());
					intent.putExtra("userid", datas.get(position - 1).getUserid());
					startActivity(intent);
				}

			}
		});

	}

	/**
	 * Reused by both click branches; each tap stores a new Intent in it.
	 */
	Intent intent = null;

	@Override
	public void initData() {

		publish = (BeanPublish) getIntent().getSerializableExtra("publish");
		// Both extras default to 0 when absent, and init matches no case for 0.
		id = getIntent().getIntExtra("id", 0);
		type = getIntent().getIntExtra("acttype", 0);
		// the rows are the counterpart list, shown as the lists of that side show them
		flag = id < 5 ? type == 1 : type != 1;
		// Without a published item, neither the header nor the first page is loaded.
		if (publish != null) {
			init(id, type);
			down(url, checkid);
		}
	}
	/**
	 * Uses its arguments rather than the url and checkid fields; every caller here passes those
	 * fields.
	 */
	public void down(String url2, String checkid2) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageid", String.valueOf(pageid));
		params.addBodyParameter("lat",
				String.valueOf(BaseApplication.getApplication().getLat()));
		params.addBodyParameter("lng",
				String.valueOf(BaseApplication.getApplication().getLng()));
		params.addBodyParameter("checkid",checkid2);

		// Only one request is kept: any earlier one is cancelled before the new one starts.
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
		handler = getRequstClient().doPOST(url2, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadDialog();
				listView.onRefreshComplete();
				Log.i("tag", responseInfo.result);
				try {
					
					// New rows are appended and never replace old ones, so a pull-down relies on
					// datas having been cleared first.
					ArrayList<BeanJob> jobs = JsonUtil.getJsonNoSourceList(
							responseInfo.result, BeanJob.class);
					datas.addAll(jobs);
					// The adapter is built once over the shared datas list, and later pages only
					// notify it. Its type follows the same 5/6 swap as cd in the click handler, so
					// category 5 gives type 6.
					if (adapter == null) {
						adapter = new NormalAdapter1(datas,
								getApplicationContext());
						if(id==5){
							adapter.setType(6);
						}else if(id ==6){
							adapter.setType(5);
						}else {
							adapter.setType(id);
						}
						
						adapter.setFlag(flag);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Page 1 is never decremented, so pageid stays at least 1.
				if (pageid > 1) pageid--;
				dismissLoadDialog();
				listView.onRefreshComplete();
				toast("网络不佳，请检查网络");
			}
		});
	}
	@Override
	public void destroyResouce() {

	}
	/**
	 * Sets the header labels and values from publish, hides lin_match in most branches, and sets
	 * checkid and url. Each case's type-1 branch uses an endpoint path beginning with "i" and the
	 * other branch one beginning with "u". It must run before down, which reads url and checkid.
	 */
	public void init(int id, int type) {
		switch (id) {
		case 1:
			if (type == 1) {//我是农机主
				pub_name.setText("我是农机主推荐");
				name2.setText(publish.getTypename());
				name4.setText(publish.getUtime());
				name6.setText(publish.getAddress());
				lin_match.setVisibility(View.GONE);
				checkid = String.valueOf(publish.getId());
				url = "https://api.example/api/soil/ifarmcarlist";
			} else {//我是用农机
				pub_name.setText("农机服务推荐");
				name2.setText(publish.getTypename());
				name4.setText(publish.getUtime());
				name6.setText(publish.getAddress());
				lin_match.setVisibility(View.GONE);
				checkid = String.valueOf(publish.getId());
				url = "https://api.example/api/soil/ufarmcarlist";
			}
			break;
		case 2:
			if (type == 1) {
				pub_name.setText("我要打临工推荐");
				name1.setText("临工种类：");
				name2.setText(publish.getTypename());
				name4.setText(publish.getUtime());
				name6.setText(publish.getAddress());
				lin_match.setVisibility(View.GONE);
				checkid = String.valueOf(publish.getId());
				url = "https://api.example/api/soil/iworkerlist";
			} else {
				pub_name.setText("我要用临工推荐");
				name1.setText("临工种类：");
				name2.setText(publish.getTypename());
				name4.setText(publish.getUtime());
				name6.setText(publish.getAddress());
				lin_match.setVisibility(View.GONE);
				checkid = String.valueOf(publish.getId());
				url = "https://api.example/api/soil/uworkerlist";
			}
			break;
		case 3:
			// This branch only changes labels; the value fields and lin_match keep whatever the
			// layout defines.
			if (type == 1) {
				pub_name.setText("我是农用车主推荐");
				name1.setText("运送货物：");
				name3.setText("运送数量：");
				name7.setText("我的位置：");
				name5.setText("目  的   地：");
				checkid = String.valueOf(publish.getId());
				url = "http://api.example/api/soil/itrucklist";
			} else {
				pub_name.setText("我要打货的推荐");
				name1.setText("农用车型：");
				name4.setText(publish.getUtime());
				name6.setText(publish.getAddress());
				lin_match.setVisibility(View.GONE);
				checkid = String.valueOf(publish.getId());
				url = "http://api.example/api/soil/utrucklist";
			}
			break;
		case 4:
			// Hidden here for both type values, whereas cases 1 to 3 hide it inside each branch.
			lin_match.setVisibility(View.GONE);
			if (type == 1) {
				pub_name.setText("种地农手供应推荐");
				name1.setText("劳务类型：");
				name2.setText(publish.getTypename());
				name4.setText(publish.getUtime());
				name6.setText(publish.getAddress());
				checkid = String.valueOf(publish.getId());
				url = "https://api.example/api/soil/ifieldslist";
			} else {
				pub_name.setText("种地能手需求推荐");
				name2.setText(publish.getTypename());
				name4.setText(publish.getUtime());
				name6.setText(publish.getAddress());
				checkid = String.valueOf(publish.getId());
				url = "https://api.example/api/soil/ufieldslist";
			}
			break;
		case 5:
			// Cases 5 and 6 keep lin_match visible and use name7 and name8 for area or lease
			// years; an area of 20, for example, shows "20亩".
			if (type == 1) {
				pub_name.setText("我要托管推荐");
				name1.setText("托管方式：");
				name2.setText(publish.getActname());
				name4.setText(publish.getTypename());
				name3.setText("土地类型：");
				name6.setText(publish.getAddress());
				name7.setText("土地面积：");
				name8.setText(publish.getArea() + "亩");
				checkid = String.valueOf(publish.getId());
				url ="https://api.example/api/soil/itrusteeshiplist";
			} else {
				pub_name.setText("找人托管推荐");
				name1.setText("托管方式：");
				name2.setText(publish.getActname());
				name3.setText("土地类型：");
				name4.setText(publish.getTypename());
				name6.setText(publish.getAddress());
				name7.setText("土地面积：");
				name8.setText(publish.getArea() + "亩");
				checkid = String.valueOf(publish.getId());
				url ="https://api.example/api/soil/utrusteeshiplist";
			}
			break;
		case 6:
			if (type == 1) {
				pub_name.setText("我要租地推荐");
				name1.setText("土地类型：");
				name2.setText(publish.getTypename());
				name3.setText("土地面积：");
				name6.setText(publish.getAddress());
				name7.setText("租地时间：");
				name8.setText(publish.getYear() + "年");
				checkid = String.valueOf(publish.getId());
				url ="https://api.example/api/soil/iexchangelist";
			} else {
				pub_name.setText("我有地出租推荐");
				name1.setText("土地类型：");
				name2.setText(publish.getTypename());
				name3.setText("土地面积：");
				name6.setText(publish.getAddress());
				name7.setText("租地时间：");
				name8.setText(publish.getYear() + "年");
				checkid = String.valueOf(publish.getId());
				url ="https://api.example/api/soil/uexchangelist";
			}
			break;
		// Any other id leaves url and checkid null.
		default:
			break;
		}
	}

}
