/*
 * Shows a paged, pull-to-refresh list of one of three record kinds, chosen by the integer "flag"
 * intent extra: 101 supply, 102 purchase requests, 103 market quotes (101 when the extra is
 * missing). initData picks the header title and endpoint by flag and makes the first requestData
 * call. requestData posts the page number plus optional area and category filters, and its
 * callback parses the reply into the shared buys list. Two dropdown filters feed the same state: a
 * category popup built once downData's category list arrives (downData → initDemoData2 →
 * initFilterProduct), and a province/city/area popup built on first tap from the local database.
 * Any filter choice resets curIndex to 1 and reloads.
 */
package com.jalberel.enong.shangji;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanArea;
import com.jalberel.enong.bean.BeanFilterData;
import com.jalberel.enong.bean.BeanFilterDemo;
import com.jalberel.enong.bean.BeanHangQing;
import com.jalberel.enong.bean.BeanNongJiCategory;
import com.jalberel.enong.bean.BeanNongJiCategoryList;
import com.jalberel.enong.bean.BeanShangJiBuy;
import com.jalberel.enong.bean.BeanShangJiSail;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.db.DbUtils;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.ListViewFilter.PinnedHeaderAdapter;
import com.lanrorex.enong.widget.ListViewFilter.PinnedHeaderAdapter.callBack;
import com.lanrorex.enong.widget.ListViewFilter.PinnedHeaderListView;
import com.lanrorex.enong.widget.RoundAngleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 商机列表，可用于供应，购买，
 * 供应信息列表;购买信息列表,行情信息分析
 */
public class ShangJiListActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Single list adapter over buys; both its row layout and its binding switch on flag, so buys
	 * must only ever hold the bean type that matches flag.
	 */
	private AbsAdapter<Object> adapter = null;// 适配器
	private RequestParams params = null;
	private String url = null;
	PinnedHeaderListView filterListView2;
	private PullToRefreshListView pListView;
	/**
	 * Page number sent as "pageid": starts at 1, pull-up increments it, pull-down and every filter
	 * choice reset it to 1, and a failed request steps it back.
	 */
	private int curIndex = 1;// 页码
	/**
	 * Set only by a tap in the third column of the area popup; while non-null, its province, city
	 * and area ids go with every request.
	 */
	private BeanArea area = null;
	/**
	 * 0 means no category filter, since requestData only adds "cateid" when this is nonzero.
	 */
	private int cateId = 0;
	/**
	 * Backing list of the main adapter; holds BeanShangJiSail, BeanShangJiBuy or BeanHangQing
	 * depending on flag.
	 */
	private ArrayList<Object> buys = new ArrayList<Object>();// 数据
	private HttpHandler<String> handler = null;
	private RelativeLayout filterBtn2;
	private RelativeLayout filterBtn3;
	private ImageView filterImage2;
	private CheckBox filterBottomLine2;
	private TextView filterText2;
	private PopupWindow popupWindow2;
	private ImageView filterImage3;
	private CheckBox filterBottomLine3;
	private TextView filterText3;
	private ArrayList<BeanNongJiCategoryList> categoryLists = new ArrayList<BeanNongJiCategoryList>();
	private ListView proListView;
	private ListView cListView;
	private ListView aListView;
	/**
	 * mAddrs, mCity and mArea back the three area columns; they are cleared and refilled in place
	 * so the adapters built on them keep seeing the same list objects.
	 */
	private ArrayList<BeanArea> mAddrs = new ArrayList<BeanArea>();
	private ArrayList<BeanArea> mCity = new ArrayList<BeanArea>();
	private ArrayList<BeanArea> mArea = new ArrayList<BeanArea>();
	private PopupWindow popupWindow3;
	private AbsAdapter<BeanArea> adapter1;
	private AbsAdapter<BeanArea> adapter2;
	private AbsAdapter<BeanArea> adapter3;
	/**
	 * Created during field initialization with the activity as its context.
	 */
	private DbUtils db = DbUtils.getDbUtils(this);
	/**
	 * Stays null until a category download parses successfully; onClick treats null here, together
	 * with a null popupWindow2, as "download again".
	 */
	private ArrayList<BeanNongJiCategory> nongJiCategorie;
	// 101 供应, 102 求购, 103 行情
	private int flag;

	PinnedHeaderAdapter mAdaptor;

	/**
	 * Group list for the pinned-header adapter; each group is appended twice, and mListSectionPos
	 * holds even indices into it.
	 */
	ArrayList<BeanFilterDemo> mListItems;

	ArrayList<Integer> mListSectionPos;

	@Override
	public int setViewid() {
		// The layout id does not depend on flag; flag only steers the adapter, title, endpoint and
		// parsing.
		flag = getIntent().getIntExtra("flag", 101);
		return R.layout.activity_shangji_list_layout2;
	}

	@Override
	public void initView() {
		filterBtn2 = (RelativeLayout) getView(R.id.activity_shangji_list_filter_btn_2);
		filterBtn2.setOnClickListener(this);
		filterImage2 = (ImageView) getView(R.id.activity_shangji_list_filter_image_2);
		filterBottomLine2 = (CheckBox) getView(R.id.activity_shangji_list_filter_bottom_line_2);
		filterText2 = (TextView) getView(R.id.activity_shangji_list_filter_text_2);

		filterBtn3 = (RelativeLayout) getView(R.id.activity_shangji_list_filter_btn_3);
		filterBtn3.setOnClickListener(this);
		filterImage3 = (ImageView) getView(R.id.activity_shangji_list_filter_image_3);
		filterBottomLine3 = (CheckBox) getView(R.id.activity_shangji_list_filter_bottom_line_3);
		filterText3 = (TextView) getView(R.id.activity_shangji_list_filter_text_3);

		adapter = new AbsAdapter<Object>(buys, this) {

			@Override
			protected int getViewId() {
				// Any flag other than 101 or 102 gets the market-quote row layout.
				return flag == 101 ? R.layout.shangji_list_support_item
						: flag == 102 ? R.layout.shangji_list_buy_item
								: R.layout.third_page_hangqing_list_item;
			}

			@Override
			protected void setDate(View v, Object t, ViewHolder holder,
					int position) {
				// These casts hold because requestData parses each reply with the bean class for
				// the same flag.
				if (flag == 101) {
					BeanShangJiSail sail = (BeanShangJiSail) t;
					RoundAngleImageView icon = (RoundAngleImageView) holder
							.findView(v, R.id.roundiamge1);
					// picurl is a relative path appended to the server address; ic_icon is shown
					// while loading or on failure.
					ImageLoaderUtils.displayPic("http://agri.example/" + sail.picurl,
							icon, R.drawable.ic_icon);
					TextView price = (TextView) holder.findView(v, R.id.price);
					// Price, currency and unit joined as text, e.g. price "12" and bnote "斤"
					// display "12元/斤".
					price.setText(sail.price + "元" + "/" + sail.bnote);
					TextView address = (TextView) holder.findView(v,
							R.id.address);
					address.setText(sail.address);
					TextView name = (TextView) holder.findView(v, R.id.name);
					name.setText(sail.uname);
					TextView time = (TextView) holder.findView(v, R.id.time);
					time.setText(sail.etime);
					TextView title = (TextView) holder.findView(v, R.id.title);
					title.setText(sail.title);
				} else if (flag == 102) {
					BeanShangJiBuy sail = (BeanShangJiBuy) t;
					TextView name = (TextView) holder.findView(v, R.id.name);
					name.setText(sail.catename);
					TextView number = (TextView) holder
							.findView(v, R.id.number);
					// Quantity and unit are joined without a separator, e.g. "500" and "斤" give
					// "500斤".
					number.setText(sail.num + sail.bnote);
					TextView time = (TextView) holder.findView(v, R.id.time);
					time.setText(sail.etime);
				} else if (flag == 103) {
					TextView title = (TextView) holder.findView(v, R.id.title);
					TextView price = (TextView) holder.findView(v, R.id.price);
					BeanHangQing gs = (BeanHangQing) t;
					title.setText(gs.title);
					// A null or empty price shows "暂无报价" (no quote) instead of a bare "/unit".
					if (TextUtils.isEmpty(gs.price))
						price.setText("暂无报价");
					else
						price.setText(gs.price + "/" + gs.bnote);
				}
			}
		};

		pListView = (PullToRefreshListView) getView(R.id.activity_shangji_list_pullToRefreshListView);
		pListView.setAdapter(adapter);
		// BOTH enables pull-down to reload and pull-up to load the next page.
		pListView.setMode(Mode.BOTH);
		pListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				// Clears at once so stale rows vanish before the reply; onSuccess clears again for
				// page 1 anyway.
				curIndex = 1;
				buys.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				// Incremented before the request; onFailure undoes it so a failed page is retried
				// on the next pull.
				curIndex++;
				requestData();
			}
		});

		pListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only supply and purchase rows open a detail screen; market rows (103) ignore
				// clicks. getItemAtPosition goes through the list's own adapter, so any header
				// rows the list adds are accounted for.
				switch (flag) {
				case 101:
					Intent iii = new Intent(ShangJiListActivity.this,
							ProductDetailActivity.class);
					BeanShangJiSail sail = (BeanShangJiSail) parent
							.getItemAtPosition(position);
					iii.putExtra("data", sail);
					startActivity(iii);
					break;
				case 102:
					Intent i = new Intent(ShangJiListActivity.this,
							BuyDetailActivity.class);
					BeanShangJiBuy gooS = (BeanShangJiBuy) parent
							.getItemAtPosition(position);
					i.putExtra("data", gooS);
					startActivity(i);
					break;
				}

			}
		});

		// Fetches categories immediately so the category popup can be built as soon as they
		// arrive.
		downData();
	}

	/**
	 * Builds 26 groups, 'A' to 'Z', each with five items named after its letter, appending every
	 * group twice.
	 */
	private void initDemoData() {
		mListItems = new ArrayList<BeanFilterDemo>();
		mListSectionPos = new ArrayList<Integer>();
		int AP = 'A', ZP = 'Z';
		for (int i = AP; i <= ZP; i++) {
			BeanFilterDemo itemDemo = new BeanFilterDemo();
			itemDemo.FirstChar = String.valueOf((char) i);
			List<BeanFilterData> datas = new ArrayList<BeanFilterData>();
			for (int j = 0; j < 5; j++) {
				BeanFilterData item = new BeanFilterData();
				item.name = itemDemo.FirstChar;
				datas.add(item);
			}

			itemDemo.datas = datas;
			mListItems.add(itemDemo);
			mListItems.add(itemDemo);
			// The section index is the first of the group's two entries, e.g. 'C' gives (67 - 65)
			// * 2 = 4.
			mListSectionPos.add((i - AP) * 2);
		}
	}

	public void downData() {
		// GET of the category tree; the handle of the request is kept in handler.
		handler = getRequstClient().doGET("http://agri.example/api/produce/catelist",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// A parse failure is only printed, so nongJiCategorie and popupWindow2
							// stay as they were and no popup is built.
							nongJiCategorie = JsonUtil.getJsonNoSourceList(arg0.result,
									BeanNongJiCategory.class);
							Log.i("tag", nongJiCategorie.size() + "");
							// Leads on to initFilterProduct, which creates popupWindow2.
							initDemoData2();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Only a toast; with no popup built, the next tap on the category button
						// downloads again.
						toast(getString(R.string.net_error));
					}
				});
	}

	/**
	 * Turns each top-level category into a group keyed by its cateid, with its children as items
	 * holding title and id.
	 */
	public void initDemoData2() {
		mListItems = new ArrayList<BeanFilterDemo>();
		mListSectionPos = new ArrayList<Integer>();
		for (int i = 0; i < nongJiCategorie.size(); i++) {
			BeanFilterDemo itemDemo = new BeanFilterDemo();
			List<BeanFilterData> datas = new ArrayList<BeanFilterData>();
			itemDemo.FirstChar = nongJiCategorie.get(i).getCateid();
			for (int j = 0; j < nongJiCategorie.get(i).getClist().size(); j++) {
				BeanFilterData item = new BeanFilterData();
				item.name = nongJiCategorie.get(i).getClist().get(j).getTitle();
				item.id = nongJiCategorie.get(i).getClist().get(j).getCateid();
				datas.add(item);
			}

			itemDemo.datas = datas;
			mListItems.add(itemDemo);
			mListItems.add(itemDemo);

			// For every category this adds 'A'..'C' minus 65, doubled: positions 0, 2 and 4.
			int AP = 'A', ZP = 'C';
			for (int j = AP; j <= ZP; j++) {
				mListSectionPos.add((j - 65) * 2);
			}
		}
		// Builds the two-column category popup from nongJiCategorie.
		initFilterProduct();
	}

	/**
	 * Wires a pinned-header list: the adapter's sendId callback applies the chosen category and
	 * reloads from page 1.
	 */
	private void setListAdaptor(PinnedHeaderListView mListView) {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAdaptor = new PinnedHeaderAdapter(this, mListItems, mListSectionPos,
				new callBack() {

					@Override
					public void sendId(String id) {
						// Integer.parseInt throws NumberFormatException if the id is not numeric.
						// buys is not cleared here; onSuccess clears it because curIndex is 1.
						cateId = Integer.parseInt(id);
						popupWindow2.dismiss();
						curIndex = 1;
						requestData();
					}
				});
		mListView.setAdapter(mAdaptor);
		View pinnedHeaderView = mInflater.inflate(
				R.layout.section_row_view, mListView, false);
		mListView.setPinnedHeaderView(pinnedHeaderView);

		View previewTextView = mInflater.inflate(
				R.layout.preview_view, mListView, false);
		mListView.setPreviewView(previewTextView);

		// The adapter is also the scroll listener, which lets it move the pinned header as the
		// list scrolls.
		mListView.setOnScrollListener(mAdaptor);
	}

	/**
	 * Another way of building popupWindow2, around the pinned-header list; both this and
	 * initFilterProduct assign the same field, so whichever runs last owns it.
	 */
	private void initFilterWindow() {

		View view2 = LayoutInflater.from(this).inflate(
				R.layout.shangji_filter_layout, null);
		filterListView2 = (PinnedHeaderListView) view2
				.findViewById(R.id.pinnedHeaderListView);
		popupWindow2 = new PopupWindow(this);
		popupWindow2.setContentView(view2);
		// Focusable so the popup takes key events and the back key closes it.
		popupWindow2.setFocusable(true);
		popupWindow2.setWidth(getScreenWidth());
		popupWindow2.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow2.setBackgroundDrawable(new ColorDrawable(00000000));
		popupWindow2.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Dismissal only greys the icon; the text and underline state from
				// setFilterSelected remain.
				filterImage2.setImageResource(R.drawable.ic_filter_plus_gray);
			}
		});

		setListAdaptor(filterListView2);
	}

	/**
	 * Seeds the columns with all provinces, the cities of the first province, and the areas of
	 * that first city; get(0) throws if the database returns an empty province or city list.
	 */
	private void initFilter3() {
		mAddrs.addAll(db.getAllProvice());
		mCity.addAll(db.getAllCity(mAddrs.get(0).pId));
		// This getAllCity overload takes a city bean rather than a province id and returns its
		// areas.
		mArea.addAll(db.getAllCity(mCity.get(0)));
		adapter1 = new AbsAdapter<BeanArea>(mAddrs, this) {

			@Override
			protected void setDate(View v, BeanArea t, ViewHolder holder,
					int position) {
				CheckedTextView tv = (CheckedTextView) holder.findView(v,
						R.id.area_text);
				tv.setText(t.name);
				// The checked state mirrors the bean's flag, so the selection lives in the data,
				// not in the list view.
				if (t.flag)
					tv.setChecked(true);
				else
					tv.setChecked(false);
			}

			@Override
			protected int getViewId() {
				return R.layout.province_popup_list_item;
			}
		};
		adapter2 = new AbsAdapter<BeanArea>(mCity, this) {

			@Override
			protected void setDate(View v, BeanArea t, ViewHolder holder,
					int position) {
				CheckedTextView tv = (CheckedTextView) holder.findView(v,
						R.id.area_text);
				tv.setText(t.name);
				if (t.flag)
					tv.setChecked(true);
				else
					tv.setChecked(false);
			}

			@Override
			protected int getViewId() {
				return R.layout.city_popup_list_item;
			}
		};
		adapter3 = new AbsAdapter<BeanArea>(mArea, this) {

			@Override
			protected void setDate(View v, BeanArea t, ViewHolder holder,
					int position) {
				CheckedTextView tv = (CheckedTextView) holder.findView(v,
						R.id.area_text);
				tv.setText(t.name);
				if (t.flag)
					tv.setChecked(true);
				else
					tv.setChecked(false);
			}

			@Override
			protected int getViewId() {
				return R.layout.area_popup_list_item;
			}
		};
		View view = LayoutInflater.from(this).inflate(
				R.layout.cities_popupwindow_layout, null);
		proListView = (ListView) view.findViewById(R.id.popup_province_listView);
		cListView = (ListView) view.findViewById(R.id.popup_city_listView);
		aListView = (ListView) view.findViewById(R.id.popup_area_listView);
		proListView.setAdapter(adapter1);
		cListView.setAdapter(adapter2);
		aListView.setAdapter(adapter3);
		proListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Province tap: mark it alone as selected, reload its cities, then reload areas
				// for the first of those cities; mCity.get(0) throws for a province with no
				// cities.
				setSingleSelected(mAddrs, position);
				adapter1.notifyDataSetChanged();
				BeanArea temp = (BeanArea) parent.getItemAtPosition(position);
				mCity.clear();
				mCity.addAll(db.getAllCity(temp.pId));
				adapter2.notifyDataSetChanged();
				mArea.clear();
				mArea.addAll(db.getAllCity(mCity.get(0)));
				adapter3.notifyDataSetChanged();
				proListView.setItemChecked(position, true);
			}
		});
		cListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setSingleSelected(mCity, position);
				adapter2.notifyDataSetChanged();
				BeanArea temp = (BeanArea) parent.getItemAtPosition(position);
				mArea.clear();
				// City tap reloads only the area column; province and city taps never set area or
				// reload the list.
				mArea.addAll(db.getAllCity(temp));
				adapter3.notifyDataSetChanged();
				cListView.setItemChecked(position, true);
			}
		});
		aListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setSingleSelected(mArea, position);
				adapter3.notifyDataSetChanged();
				// Choosing an area is the single step that applies the area filter.
				area = (BeanArea) parent.getItemAtPosition(position);
				curIndex = 1;
				// Old rows are cleared now, before the page-1 reply arrives.
				buys.clear();
				requestData();
				popupWindow3.dismiss();
			}
		});
		popupWindow3 = new PopupWindow(this);
		popupWindow3.setContentView(view);
		popupWindow3.setFocusable(true);
		popupWindow3.setWidth(getScreenWidth());
		popupWindow3.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow3.setBackgroundDrawable(new ColorDrawable(00000000));
		popupWindow3.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				filterImage3.setImageResource(R.drawable.ic_filter_plus_gray);
			}
		});

	}

	/**
	 * c1 holds top-level category titles; c2 holds the children of the category last tapped in c1.
	 */
	private ArrayList<BeanNongJiCategoryList> c1 = null;
	private ArrayList<BeanNongJiCategoryList> c2 = null;

	private void initFilterProduct() {
		c1 = new ArrayList<BeanNongJiCategoryList>();
		c2 = new ArrayList<BeanNongJiCategoryList>();
		for (int i = 0; i < nongJiCategorie.size(); i++) {
			// Fresh beans carrying only the title, one per category in the same order, so a
			// position in c1 is also an index into nongJiCategorie.
			BeanNongJiCategoryList s = new BeanNongJiCategoryList();
			s.setTitle(nongJiCategorie.get(i).getTitle());
			c1.add(s);
		}

		final AbsAdapter<BeanNongJiCategoryList> adapter1 = new AbsAdapter<BeanNongJiCategoryList>(
				c1, this) {

			@Override
			protected void setDate(View v, BeanNongJiCategoryList t,
					ViewHolder holder, int position) {
				CheckedTextView tv = (CheckedTextView) holder.findView(v,
						R.id.area_text);
				tv.setText(t.getTitle());
				if (t.flag)
					tv.setChecked(true);
				else
					tv.setChecked(false);
			}

			@Override
			protected int getViewId() {
				return R.layout.province_popup_list_item;
			}
		};
		final AbsAdapter<BeanNongJiCategoryList> adapter2 = new AbsAdapter<BeanNongJiCategoryList>(
				c2, this) {

			@Override
			protected void setDate(View v, BeanNongJiCategoryList t,
					ViewHolder holder, int position) {
				CheckedTextView tv = (CheckedTextView) holder.findView(v,
						R.id.area_text);
				tv.setText(t.getTitle());
				if (t.flag)
					tv.setChecked(true);
				else
					tv.setChecked(false);
			}

			@Override
			protected int getViewId() {
				return R.layout.area_popup_list_item;
			}
		};
		View view = LayoutInflater.from(this).inflate(
				R.layout.cities_popupwindow_layout, null);
		final ListView l1 = (ListView) view.findViewById(R.id.popup_province_listView);
		// The three column titles are hidden; only the first and third list views are given
		// adapters.
		view.findViewById(R.id.ttt2).setVisibility(View.GONE);
		view.findViewById(R.id.ttt1).setVisibility(View.GONE);
		view.findViewById(R.id.ttt3).setVisibility(View.GONE);
		final ListView l2 = (ListView) view.findViewById(R.id.popup_area_listView);
		l1.setAdapter(adapter1);
		l2.setAdapter(adapter2);
		l1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setSingleSelecteded(c1, position);
				adapter1.notifyDataSetChanged();
				c2.clear();
				// c2 receives the same child objects the category tree holds, so their selection
				// flags persist across later openings.
				c2.addAll(nongJiCategorie.get(position).getClist());
				adapter2.notifyDataSetChanged();
			}
		});
		l2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setSingleSelecteded(c2, position);
				adapter2.notifyDataSetChanged();
				BeanNongJiCategoryList t = (BeanNongJiCategoryList) parent
						.getItemAtPosition(position);
				// The child's cateid must parse as an integer; buys is cleared by onSuccess since
				// curIndex is now 1.
				cateId = Integer.parseInt(t.getCateid());
				curIndex = 1;
				requestData();
				popupWindow2.dismiss();
			}
		});
		// Replaces any popupWindow2 made earlier, including one from initFilterWindow.
		popupWindow2 = new PopupWindow(this);
		popupWindow2.setContentView(view);
		popupWindow2.setFocusable(true);
		popupWindow2.setWidth(getScreenWidth());
		popupWindow2.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow2.setBackgroundDrawable(new ColorDrawable(00000000));
		popupWindow2.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				filterImage2.setImageResource(R.drawable.ic_filter_plus_gray);
			}
		});

	}

	/**
	 * Clears the first flagged item only, assuming at most one is flagged, then flags the item at
	 * end if it exists; e.g. flags [F,T,F] with end 2 become [F,F,T], while an end past the list
	 * leaves nothing flagged.
	 */
	private void setSingleSelected(List<BeanArea> list, int end) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).flag) {
					list.get(i).flag = false;
					break;
				}
			}
			if (end < list.size())
				list.get(end).flag = true;
		}
	}

	/**
	 * Same single-selection rule as setSingleSelected, for category beans.
	 */
	private void setSingleSelecteded(List<BeanNongJiCategoryList> list, int end) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).flag) {
					list.get(i).flag = false;
					break;
				}
			}
			if (end < list.size())
				list.get(end).flag = true;
		}
	}

	/**
	 * First trio shows as active (red icon, disabled text, checked underline); second trio goes
	 * back to the inactive look.
	 */
	private void setFilterSelected(ImageView selectedImage,
			TextView selectedText, CheckBox selectedLine,
			ImageView unSelectedImage2, TextView unSelectedText2,
			CheckBox unSelectedLine2) {
		selectedImage.setImageResource(R.drawable.ic_filter_plus_red);
		selectedText.setEnabled(false);
		selectedLine.setChecked(true);

		unSelectedImage2.setImageResource(R.drawable.ic_filter_plus_gray);
		unSelectedText2.setEnabled(true);
		unSelectedLine2.setChecked(false);
	}

	@Override
	public void initData() {
		// Title and endpoint follow flag; any other flag leaves url null, so requestData sends
		// nothing.
		BackHeaderView head = (BackHeaderView) getView(R.id.head_id);
		switch (flag) {
		case 101:
			head.setMiddleText("供应信息");
			url = "http://agri.example/api/produce/slist";
			break;
		case 102:
			head.setMiddleText("求购信息");
			url = "http://agri.example/api/produce/blist";
			break;
		case 103:
			head.setMiddleText("行情信息");
			url = "http://agri.example/api/produce/hlist";
			break;
		}
		requestData();
	}

	@Override
	public void requestData() {

		// Without an endpoint no request is made at all.
		if (!TextUtils.isEmpty(url)) {
			params = new RequestParams();
			// The page number is always sent; area and category are sent only when chosen.
			params.addBodyParameter("pageid", String.valueOf(curIndex));
			if (area != null) {
				params.addBodyParameter("provinceid", area.pId);
				params.addBodyParameter("cityid", area.cId);
				params.addBodyParameter("countryid", area.aId);
			}
			if (cateId != 0)
				params.addBodyParameter("cateid", cateId + "");
			getRequstClient().doPOST(url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							showLoadingDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							dismissLoadDialog();
							pListView.onRefreshComplete();
							// A page-1 reply replaces the list, later pages append; e.g. curIndex
							// 3 adds the third page after pages 1 and 2.
							if (curIndex == 1)
								buys.clear();
							Log.i("info", arg0.result);
							// Parsing uses the bean class for flag; on a parse error buys is left
							// as is (already emptied for page 1) and the adapter is not notified.
							if (flag == 102) {
								try {
									ArrayList<BeanShangJiBuy> gi = JsonUtil
											.getJsonNoSourceList(arg0.result,
													BeanShangJiBuy.class);
									buys.addAll(gi);
									adapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (flag == 101) {
								try {
									ArrayList<BeanShangJiSail> gi = JsonUtil
											.getJsonNoSourceList(arg0.result,
													BeanShangJiSail.class);
									buys.addAll(gi);
									adapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (flag == 103) {
								try {
									ArrayList<BeanHangQing> gi = JsonUtil
											.getJsonNoSourceList(arg0.result,
													BeanHangQing.class);
									buys.addAll(gi);
									adapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissLoadDialog();
							pListView.onRefreshComplete();
							// Rolls back a pull-up, e.g. a failed page 3 sets curIndex to 2 so the
							// next pull-up asks for 3 again; page 1 stays at 1.
							if (curIndex > 1)
								curIndex--;
							toast(getString(R.string.net_error));
						}
					});
		}
	}

	@Override
	public void destroyResouce() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_shangji_list_filter_btn_2:
			// Neither popup nor categories means the download has not succeeded; retry it and show
			// nothing until a later tap.
			if (popupWindow2 == null && nongJiCategorie == null) {
				downData();
				break;
			}
			setFilterSelected(filterImage2, filterText2, filterBottomLine2,
					filterImage3, filterText3, filterBottomLine3);
			// Categories are loaded but the popup was not built yet, so build it now.
			if (popupWindow2 == null)
				initFilterProduct();
			popupWindow2.showAsDropDown(filterBtn2);
			break;
		case R.id.activity_shangji_list_filter_btn_3:
			setFilterSelected(filterImage3, filterText3, filterBottomLine3,
					filterImage2, filterText2, filterBottomLine2);
			// The area popup and its database reads are created only on the first tap.
			if (popupWindow3 == null)
				initFilter3();

			popupWindow3.showAsDropDown(filterBtn2);
			break;
		}
	}
}
