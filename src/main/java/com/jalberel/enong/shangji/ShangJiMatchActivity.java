/*
 * Shows one listing passed in the launching Intent at the top of the screen, with a paged,
 * pull-to-refresh list of matching counterpart listings below it, fetched by POST. The "id" extra
 * sets the direction. With 0, a BeanSallList fills the header and downBuyList loads BeanShangJiBuy
 * rows into shangJiBuys and buyAdapter. With 1, a BeanBuyList fills the header and requestData
 * loads BeanShangJiSail rows into shangJiSails and SailAdapter. Both loaders share url, checkId,
 * pageid and one HttpHandler, and each cancels any request still running before it starts. Tapping
 * a row opens a detail screen carrying that row's bean.
 */
package com.jalberel.enong.shangji;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanBuyList;
import com.jalberel.enong.bean.BeanSallList;
import com.jalberel.enong.bean.BeanShangJiBuy;
import com.jalberel.enong.bean.BeanShangJiSail;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.RoundAngleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class ShangJiMatchActivity extends BaseActivity {

	private PullToRefreshListView listView;
	private TextView name1;
	private TextView name2;
	private TextView name3;
	private TextView name4;
	private TextView name5;
	private TextView name6;
	private TextView name7;
	private TextView name8;
	private TextView name9;
	private TextView name10;
	private TextView name11;
	private TextView name12;
	private BeanBuyList buyList;
	private BeanSallList sallList;
	private Intent intent;
	private TextView pubpick_name;
	/**
	 * Direction taken from the "id" extra. It decides which loader, list, adapter and detail
	 * screen are used throughout the activity.
	 */
	private int id;
	private SailAdapter adapter1;
	private buyAdapter adapter2;
	private LinearLayout lin_01 ;
	private LinearLayout lin_99;

	@Override
	public int setViewid() {
		return R.layout.activity_picking_match_layout;
	}
	

	@Override
	public void initView() {
		// The twelve name views are label/value slots whose texts are set by initSall or initBuy,
		// so the same layout serves both directions.
		lin_99=getView(R.id.lin_name99);
		lin_01=getView(R.id.lin_name01);
		listView = getView(R.id.lv_match1);
		name1 = getView(R.id.match_name11);
		name2 = getView(R.id.match_name22);
		name3 = getView(R.id.match_name33);
		name4 = getView(R.id.match_name44);
		name5 = getView(R.id.match_name55);
		name6 = getView(R.id.match_name66);
		name7 = getView(R.id.match_name77);
		name8 = getView(R.id.match_name88);
		name9 = getView(R.id.match_name99);
		name10 = getView(R.id.match_name00);
		name11 = getView(R.id.match_name01);
		name12 = getView(R.id.match_name02);
		pubpick_name = getView(R.id.match_pubpick_name);
		
		// Both directions page through the same pageid, and each pull is routed to the loader that
		// matches id.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down restarts at page 1 and empties the list, so the first page replaces
				// what is shown instead of extending it. The adapter is kept and is notified of the
				// clear and again when the new page arrives.
				pageid=1;
				if (id==0) {
					shangJiBuys.clear();
					if (adapter2!=null) {
						adapter2.notifyDataSetChanged();
					}
					downBuyList();
				} else {
					shangJiSails.clear();
					if (adapter1!=null) {
						adapter1.notifyDataSetChanged();
					}
					requestData();
				}
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				
				// The next page is appended to the current list by onSuccess; if the request
				// fails, onFailure takes the increment back.
				pageid++;
				if (id==0) {
					downBuyList();
				} else {
					requestData();
				}
			}
		});
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The cast has to match the bean type that id's adapter holds. An id other than 0
				// or 1 matches no case, so a tap does nothing.
				switch (id) {
				case 0:
					intent = new Intent(ShangJiMatchActivity.this,
							BuyDetailActivity.class);
					BeanShangJiBuy buy = (BeanShangJiBuy) parent
							.getItemAtPosition(position);
					intent.putExtra("data", buy);
					startActivity(intent);
					break;

				case 1:
					intent = new Intent(ShangJiMatchActivity.this,
							ProductDetailActivity.class);
					BeanShangJiSail sail = (BeanShangJiSail) parent
							.getItemAtPosition(position);
					intent.putExtra("data", sail);
					startActivity(intent);
					break;
				}
			}

		});

	}

	@Override
	public void initData() {
		// Defaults to 0 when the extra is missing, so the sell-side branch is used.
		id = getIntent().getIntExtra("id", 0);

		// initView must have run first, because initSall and initBuy write to views found there. A
		// missing bean leaves the header blank and sends no request.
		if (id == 0) {
			sallList = (BeanSallList) getIntent().getSerializableExtra("sall");
			if (sallList!=null) {
				initSall(sallList);				
			}
		} else if (id == 1){
			buyList = (BeanBuyList) getIntent().getSerializableExtra("buy");
			
			if (buyList!=null) {
				initBuy(buyList);				
			}
		}


	}

	@Override
	public void requestData() {

		// Params are rebuilt on every call so that the body carries the current pageid.
		params = new RequestParams();
		
		params.addBodyParameter("pageid", pageid+"");
		params.addBodyParameter("checkid", checkId);
		
		// Cancelling the shared handler stops an older page or the other loader from delivering
		// its results late into the list.
		if (handler!=null) {
			handler.cancel();
			handler=null;
		}
		
		handler =getRequstClient().doPOST(url, params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {

				super.onStart();
				showLoadingDialog();
			};
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {

				// The dialog and the refresh spinner are closed before parsing, so they close even
				// when parsing throws.
				dismissLoadDialog();
				listView.onRefreshComplete();
				
				try {
					// Parsed rows are appended, never replacing existing ones. A parse exception
					// is caught and printed, and the list stays as it was.
					ArrayList<BeanShangJiSail> parseJsonToList = JsonUtil.getJsonNoSourceList(response.result, BeanShangJiSail.class);
					shangJiSails.addAll(parseJsonToList);
					// The first successful response creates the adapter over shangJiSails itself;
					// later responses only notify it, because the list was changed in place.
					if(adapter1 == null){
						adapter1 = new SailAdapter(shangJiSails, getApplicationContext());
						listView.setAdapter(adapter1);
					}else {
						adapter1.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Undoes the pull-up increment so that the same page is asked for again. For
				// example, if page 3 fails, pageid goes back to 2 and the next pull-up requests 3.
				// Page 1 is never lowered.
				if (pageid > 1) pageid--;

				dismissLoadDialog();
				listView.onRefreshComplete();
				toast("网络不佳，请检查网络");
			}
		});
		
	};
	
	private HttpHandler<String> handler;
	private RequestParams params;
	private String url;
	private String checkId;
	
/**
 * One-based page number shared by both loaders. Pull-down resets it to 1.
 */
private int pageid=1;
	private ArrayList<BeanShangJiSail> shangJiSails=new ArrayList<BeanShangJiSail>();
	/**
	 * Mirrors requestData, but parses BeanShangJiBuy rows into shangJiBuys and binds them through
	 * buyAdapter.
	 */
	public void downBuyList() {
		params=new RequestParams();
		params.addBodyParameter("pageid", pageid+"");
		params.addBodyParameter("checkid", checkId);
		
		if(handler!=null){
			handler.cancel();
			handler=null;
		}
		
		handler= getRequstClient().doPOST(url,params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (pageid > 1) pageid--;
				dismissLoadDialog();
				listView.onRefreshComplete();
				toast("网络不佳，请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				
				dismissLoadDialog();
				listView.onRefreshComplete();
				
				try {
					ArrayList<BeanShangJiBuy> parseJsonToList = JsonUtil.getJsonNoSourceList(response.result, BeanShangJiBuy.class);
					shangJiBuys.addAll(parseJsonToList);
					if(adapter2 == null){
						adapter2 = new buyAdapter(shangJiBuys, getApplicationContext());
						listView.setAdapter(adapter2);
					}else {
						adapter2.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}
	

	private ArrayList<BeanShangJiBuy> shangJiBuys=new ArrayList<BeanShangJiBuy>();
	/**
	 * Fills the header with a sell listing and then loads the matching buy listings for it. url
	 * and checkId must be set before downBuyList reads them.
	 */
	public void initSall(BeanSallList sallList) {
		name1.setText("品         种：");
		name3.setText("品         名：");
		name5.setText("是否现货：");
		name7.setText("商品单价：");
		name11.setText("我的位置：");

		name2.setText(sallList.getPcatename());
		name4.setText(sallList.getCatename());
		pubpick_name.setText("我要买货推荐");
		
		// getHasplant must parse as an integer or parseInt throws. A value of 1 shows spot goods;
		// any other number shows futures.
		if (Integer.parseInt(sallList.getHasplant())==1) {
			name6.setText("现货");
		} else {
			name6.setText("期货");
		}
		
		// Shows the price, then "元/", then the unit note; for example, 3 and "斤" give "3元/斤".
		name8.setText(sallList.getPrice()+"元/"+sallList.getBnote());
		name10.setText(sallList.getProvincename()+sallList.getCityname()+sallList.getCountryname()+sallList.getAddress());
		// lin_01 is hidden in this direction, while lin_99 stays visible.
		lin_01.setVisibility(View.GONE);
		url = "http://api.example/api/produce/blist";
		// The listing's own id is sent as checkid, so the server returns entries matched against
		// it.
		checkId = sallList.getId();
		downBuyList();
		
	}

	/**
	 * Fills the header with a buy listing and then loads the matching sell listings. Here
	 * name5/name6 hold the location and name7/name8 the purchase quantity.
	 */
	public void initBuy(BeanBuyList buyList) {
		name1.setText("品          种：");
		name3.setText("品          名：");
		name7.setText("采  购   量：");
		name5.setText("我的位置：");
		pubpick_name.setText("我要卖货推荐");

		name2.setText(buyList.getPcatename());
		name4.setText(buyList.getCatename());
		name8.setText(buyList.getNum()+buyList.getBnote());
		name6.setText(buyList.getProvincename()+buyList.getCityname()+buyList.getCountryname()+buyList.getAddress());
		lin_01.setVisibility(View.GONE);
		// Both extra rows are hidden in this direction, because the buy header uses fewer slots.
		lin_99.setVisibility(View.GONE);
		url = "http://api.example/api/produce/slist";
		checkId = buyList.getId();
		requestData();

	}

	@Override
	public void destroyResouce() {

	}

	/**
	 * Binds one BeanShangJiSail into shangji_list_support_item with a picture, price per unit,
	 * address, user name, time and title.
	 */
	public class SailAdapter extends AbsAdapter<BeanShangJiSail> {
		public SailAdapter(ArrayList<BeanShangJiSail> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.shangji_list_support_item;
		}

		@Override
		protected void setDate(View view, final BeanShangJiSail bean,
				ViewHolder viewHolder, int position) {

			RoundAngleImageView iv = viewHolder.findView(view,
					R.id.roundiamge1);
			// picurl is appended to the fixed host prefix, and ic_icon is passed as the fallback
			// drawable.
			ImageLoaderUtils.displayPic("http://api.example/" + bean.picurl, iv, R.drawable.ic_icon);

			TextView price = viewHolder.findView(view, R.id.price);
			price.setText(bean.price+"元/"+bean.bnote);
			
			TextView address = viewHolder.findView(view, R.id.address);
			address.setText(bean.address);

			TextView name = viewHolder.findView(view, R.id.name);
			name.setText(bean.uname);

			TextView time = viewHolder.findView(view, R.id.time);
			time.setText(bean.etime);
			TextView title = viewHolder.findView(view, R.id.title);
			title.setText(bean.title);

		}

	}

	/**
	 * Binds one BeanShangJiBuy into shangji_list_buy_item with three text fields.
	 */
	public class buyAdapter extends AbsAdapter<BeanShangJiBuy> {

		public buyAdapter(ArrayList<BeanShangJiBuy> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.shangji_list_buy_item;
		}

		@Override
		protected void setDate(View view, BeanShangJiBuy bean,
				ViewHolder viewHolder, int position) {
			final BeanShangJiBuy sail = bean;
			// Local names do not match the views: this view shows catename, the next shows
			// quantity followed by the unit note, and the last shows etime.
			TextView price = viewHolder.findView(view, R.id.name);
			price.setText(sail.catename);
			
			TextView address = viewHolder.findView(view, R.id.number);
			address.setText(sail.num+sail.bnote);
			
			TextView name = viewHolder.findView(view, R.id.time);
			name.setText(sail.etime);
			
		}
	}
	
}
