/*
 * Collects a sale listing from a form and posts it, together with picked images, to the server.
 * initView looks up the views, wires their click handlers and starts downloading the product
 * category tree. initData fills the province list from the local database, preselects the located
 * province and city, and sets up the shared address popup, using the views that initView assigned.
 * Choosing a product type in the type popup fills the crop list that the crop popup shows. The
 * publish button runs requestData, which checks that every field is filled and then sends a POST.
 */
package com.jalberel.enong.shangji;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanArea;
import com.jalberel.enong.bean.BeanCategory;
import com.jalberel.enong.bean.BeanCategoryList;
import com.jalberel.enong.bean.BeanNongJiCategory;
import com.jalberel.enong.bean.BeanNongJiCategoryList;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.db.DbUtils;
import com.lanrorex.enong.utils.ChooseAddrPopupWindow;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.CustomLineView;
import com.lanrorex.enong.widget.HorizontalListView;
import com.lanrorex.enong.widget.UpImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class SailActivity extends BaseActivity implements View.OnClickListener {
	private EditText etPrice = null;
	private String address;
	private String st_name;
	private String st_phone;
	private String cateid;
	private String ProviceName;
	private String cityName;
	private BackHeaderView headerView;
	/**
	 * 现货
	 */
	private CustomLineView has_huo = null;
	/**
	 * 选择品种
	 */
	private CustomLineView clv_type = null;
	private CustomLineView province;
	private CustomLineView city, area;
	private EditText name, phone;
	private Button btn_BuyPublish;
	private EditText et_XiangXiAddress;
	private HttpHandler<String> handler;
	private CustomLineView clv_buy_Category;
	/**
	 * These values go into addrType to record which level the shared addrPopupWindow is showing,
	 * so the single item-click listener set in initData knows whether the picked BeanArea is a
	 * province, a city or a county.
	 */
	private final int ADDR_PROVINCE = 11;
	private final int ADDR_CITY = 12;
	private final int ADDR_AREA = 13;
	private int addrType = ADDR_PROVINCE;
	private CustomLineView categoryView;
	private BeanCategoryList category;
	private ArrayList<BeanCategory> list = new ArrayList<BeanCategory>();
	private PopupWindow sexWindow, hasPop, pop;
	/**
	 * These hold the selected BeanArea objects, not raw ids. requestData needs all three to be
	 * non-null and sends their pId, cId and aId.
	 */
	private BeanArea provinceid, cityid, countryid;
	private TextView tv_unit;
	/**
	 * Holds the crop entries of the chosen product type. It starts empty and is replaced when an
	 * item is picked in initCateWindow, so the crop popup shows no rows until a type has been
	 * chosen.
	 */
	private ArrayList<BeanNongJiCategoryList> categoryLists = new ArrayList<BeanNongJiCategoryList>();
	/**
	 * Set from categoryView's width in onWindowFocusChanged and 0 before that. All three popups
	 * use it as their width.
	 */
	private int popupwidth;
	private boolean flag = false;
	private ChooseAddrPopupWindow addrPopupWindow;
	private UpImageView uiv = null;
	// 省级数据
	private ArrayList<BeanArea> provinceList = new ArrayList<BeanArea>();
	// 城市数据
	private ArrayList<BeanArea> cityList = new ArrayList<BeanArea>();
	// 地区数据
	private ArrayList<BeanArea> areaList = new ArrayList<BeanArea>();
	private DbUtils db = DbUtils.getDbUtils(this);
	private int[] a = new int[3];
	/**
	 * Null until downCatagory parses a response. The type click checks it to decide between
	 * opening the popup and downloading again.
	 */
	private ArrayList<BeanNongJiCategory> nongJiCategorie;

	@Override
	public int setViewid() {
		return R.layout.activity_sail_layout;
	}

	@Override
	public void initView() {
		// 下载种子
		downCatagory();
		tv_unit = (TextView) getView(R.id.tv_unit);
		listView = (HorizontalListView) getView(R.id.hlv_sail);
		
		// Image picking results reach this object through onActivityResult, and requestData adds
		// its images to the POST parameters.
		uiv = new UpImageView(this, listView, 4);
		
		clv_type = (CustomLineView) getView(R.id.CustomLineView02);
		clv_type.setText("选择品种");
		has_huo = (CustomLineView) getView(R.id.clv_has_huo);
		// 设置点击事件
		clv_type.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {
			
			@Override
			public void onClickOpen(boolean isOpen) {
				// If the list has not arrived yet, or parsing failed, the click starts a new
				// download instead of opening a popup, and the user has to tap again once it
				// loads.
				if (nongJiCategorie == null) {
					downCatagory();
					return;
				}
				// The popup is built only once, so its adapter keeps the nongJiCategorie list that
				// existed when it was first opened.
				if (pop == null) {
					initCateWindow();
				}
				if (!pop.isShowing()) {
					pop.showAsDropDown(clv_type);
				}
			}
		});
		has_huo.setText("现货");
		has_huo.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {
			
			@Override
			public void onClickOpen(boolean isOpen) {
				// Built lazily on the first tap and reused afterwards, because its two options
				// never change.
				if (hasPop==null) {
					initHasWindow();
				}
				if (!hasPop.isShowing()) {
					hasPop.showAsDropDown(has_huo);
				}
			}
		});
		clv_buy_Category = (CustomLineView) getView(R.id.clv_buy_Category);
		et_XiangXiAddress = (EditText) getView(R.id.et_XiangXiAddress);
		categoryView = (CustomLineView) getView(R.id.clv_buy_Category);
		categoryView.setText("作物名称");
		// 定位
		ProviceName = BaseApplication.getApplication().getProvice();
		cityName = BaseApplication.getApplication().getCity();
		Log.i("info", ProviceName + cityName);
		categoryView.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {

			@Override
			public void onClickOpen(boolean isOpen) {
				// 弹出popwindow, 设置数据
				initSexWindow();
				if (!sexWindow.isShowing()) {
					sexWindow.showAsDropDown(categoryView);
				}
			}
		});
		phone = (EditText) getView(R.id.activity_buy_phone_editText);
		name = (EditText) getView(R.id.activity_buy_name_editText);
		btn_BuyPublish = (Button) getView(R.id.btn_SallPublish);
		btn_BuyPublish.setOnClickListener(this);
		etPrice = (EditText) getView(R.id.et_price);

		headerView = (BackHeaderView) getView(R.id.activity_sail_headerView);
		province = (CustomLineView) getView(R.id.activity_buy_province);
		city = (CustomLineView) getView(R.id.activity_buy_city);
		area = (CustomLineView) getView(R.id.activity_buy_area);

		// 设置默认显示的
		province.setText("选择省");
		city.setText("选择市");
		area.setText("选择县");
		// "-1" marks that no crop has been chosen. requestData refuses to submit while the tag
		// still equals it, and picking a crop replaces it with that crop's cateid.
		categoryView.setTag("-1");
		province.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {

			@Override
			public void onClickOpen(boolean isOpen) {
				// Only the opening tap is handled; a closing tap does nothing.
				if (isOpen) {
					// 弹出pop
					flag = true;
					addrType = ADDR_PROVINCE;
					addrPopupWindow.setAdapter(provinceList);
					addrPopupWindow.show(headerView, 5, 5);
				}
			}
		});

		city.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {

			@Override
			public void onClickOpen(boolean isOpen) {
				if (isOpen) {
					// 弹出popwindow, 设置数据
					addrType = ADDR_CITY;
					// 如果未选择省
					if (provinceid == null) {
						toast("请选择省份");
					} else {
						// Cities are reloaded from the database by the province's pId each time
						// the popup opens, so they follow the latest province choice.
						cityList = db.getAllCity(provinceid.pId);
						addrPopupWindow.setAdapter(cityList);
						addrPopupWindow.show(headerView, 5, 5);
					}
				}
			}
		});
		area.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {

			@Override
			public void onClickOpen(boolean isOpen) {
				if (isOpen) {
					addrType = ADDR_AREA;
					if (cityid == null) {
						toast("请选择省份和城市");
					} else {
						// This overload takes the city's BeanArea and returns its counties, which
						// are shown in the same popup.
						areaList = db.getAllCity(cityid);
						addrPopupWindow.setAdapter(areaList);
						addrPopupWindow.show(headerView, 5, 5);
					}
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Forwarded so that UpImageView receives the images the user picked.
		uiv.onResult(arg0, arg1, arg2);
	}
	@Override
	public void initData() {
		
		provinceList.addAll(db.getAllProvice());
		// getExist returns null when the located province name is empty or not found, and in that
		// case neither city nor county is preselected.
		provinceid = getExist(provinceList, ProviceName);
		if (provinceid != null) {
			province.setText(provinceid.name);
			cityList.addAll(db.getAllCity(provinceid.pId));
			cityid = getExist(cityList, cityName);
			if (cityid!=null) {
				city.setText(cityid.name);
				areaList.addAll(db.getAllCity(cityid));
			}
		}
		addrPopupWindow = new ChooseAddrPopupWindow(this);
		addrPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				province.setColse();
				city.setColse();
				area.setColse();
			}
		});
		addrPopupWindow.setonItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This local variable hides the field named area, so the county view is reached
				// through SailActivity.this.area.
				BeanArea area = (BeanArea) parent.getItemAtPosition(position);
				SailActivity.this.id = position;
				switch (addrType) {
				case ADDR_PROVINCE:
					province.setText(area.name);
					provinceid = area;

					province.setColse();

					// Picking a province cascades down. For example, choosing one reloads
					// cityList, takes its first city as cityid, loads that city's counties and
					// takes the first as countryid, so all three selections are set after a single
					// pick.
					cityList.clear();
					cityList.addAll(db.getAllCity(provinceid.pId));
					cityid = cityList.get(0);
					city.setText(cityid.name);

					areaList.clear();
					areaList.addAll(db.getAllCity(cityid));
					countryid = areaList.get(0);
					SailActivity.this.area.setText(countryid.name);
					break;
				case ADDR_CITY:
					city.setText(area.name);
					cityid = area;

					// Picking a city keeps the province and resets the county to the first county
					// of the new city.
					areaList.clear();
					areaList.addAll(db.getAllCity(cityid));
					countryid = areaList.get(0);
					SailActivity.this.area.setText(countryid.name);
					city.setColse();
					break;
				case ADDR_AREA:
					SailActivity.this.area.setText(area.name);
					countryid = area;
					SailActivity.this.area.setColse();
					break;
				}
			}
		});
		// The contact fields are prefilled from the logged-in user's info and can still be edited
		// before submitting.
		phone.setText(BaseApplication.getApplication().getUserInfo().getMobile());
		name.setText(BaseApplication.getApplication().getUserInfo().getUname());
	}
	/**
	 * 1 means spot goods, the default that matches has_huo's initial text, and 0 means futures. It
	 * is sent as the hasplant parameter.
	 */
	private int has = 1;
	@Override
	public void requestData() {
		//收集数据
		st_name = name.getText().toString();
		st_phone = phone.getText().toString();
		address = et_XiangXiAddress.getText().toString();
		cateid = categoryView.getTag().toString();
		String price = etPrice.getText().toString();
		// Every field is required: name, phone, all three address levels, the detailed address, a
		// crop (tag not "-1") and a price. Otherwise only the toast below is shown.
		if(!TextUtils.isEmpty(st_name) && !TextUtils.isEmpty(st_phone) && 
				provinceid != null && cityid != null && countryid != null && 
				!TextUtils.isEmpty(address) && !cateid.equals("-1") && !TextUtils.isEmpty(price)){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("price", price);
		params.addBodyParameter("uname", st_name);
		params.addBodyParameter("hasplant", String.valueOf(has));
		params.addBodyParameter("utel", st_phone);
		params.addBodyParameter("provinceid", provinceid.pId);
		params.addBodyParameter("cityid", cityid.cId);
		params.addBodyParameter("countryid", countryid.aId);
		params.addBodyParameter("address", address);
		params.addBodyParameter("cateid", cateid);
		// The images are added under the "cardpic" key before the request is sent.
		uiv.UpLoadAllImage(params, "cardpic");
		handler = getRequstClient().doPOST("http://shop.example/api/produce/sadd", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissLoadDialog();
				try {
					// The success toast appears only when JsonUtil reports a success code; the
					// loading dialog is dismissed whether the call succeeds or fails.
					boolean b = JsonUtil.isCodeSuccess(arg0.result, getApplicationContext());
					if (b) {
						toast("提交成功！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissLoadDialog();
			}
		});
		}else {
			toast("请把信息填写完整");
		}
	}

	@Override
	public void destroyResouce() {
	}

	@Override
	public void onClick(View arg0) {
		requestData();
	}
	//下载种子类
	public void downCatagory() {
		if (handler != null) {
			handler = null;
		}
		// On success the response is parsed into nongJiCategorie. If parsing throws,
		// nongJiCategorie keeps its previous value, which may still be null.
		handler = getRequstClient().doGET("http://shop.example/api/produce/catelist", new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissLoadDialog();
				Log.i("info", arg0.getMessage());
				toast("网络不佳，请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissLoadDialog();
				try {
					nongJiCategorie = JsonUtil.getJsonNoSourceList(arg0.result, BeanNongJiCategory.class);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("tag", e.getMessage());
				}
			}
		});
	}
	
	private void initSexWindow() {
		sexWindow = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.real_name_popupwindow_layout, null);
		final ListView sexList = (ListView) view.findViewById(R.id.real_name_popupwindow_listView);
		sexWindow.setContentView(view);
		sexWindow.setFocusable(true);
		sexWindow.setWidth(popupwidth);
		sexWindow.setHeight(LayoutParams.WRAP_CONTENT);
		sexWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_shape));
		sexWindow.update();
		// The adapter is bound to the categoryLists object that exists when this window is built.
		sexList.setAdapter(new AbsAdapter<BeanNongJiCategoryList>(categoryLists, this) {

			@Override
			protected int getViewId() {
				return R.layout.real_name_popupwindow_list_item;
			}

			@Override
			protected void setDate(View view, BeanNongJiCategoryList t, AbsAdapter<BeanNongJiCategoryList>.ViewHolder viewHolder, int position) {
				TextView tv = (TextView) viewHolder.findView(view, R.id.real_name_popupwindow_list_item_text);
				tv.setText(t.getTitle());
			}
		});
		sexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				categoryView.setText(categoryLists.get(position).getTitle());
				// The tag becomes the crop's cateid, which requestData later sends as the cateid
				// parameter.
				categoryView.setTag(categoryLists.get(position).getCateid());
				// The price unit label becomes yuan per the crop's bnote unit.
				tv_unit.setText("元/"+categoryLists.get(position).getBnote());
				sexWindow.dismiss();
			}
		});
	}
	private void initCateWindow() {
		pop = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.real_name_popupwindow_layout, null);
		final ListView sexList = (ListView) view.findViewById(R.id.real_name_popupwindow_listView);
		pop.setContentView(view);
		pop.setFocusable(true);
		pop.setWidth(popupwidth);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_shape));
		pop.update();
		sexList.setAdapter(new AbsAdapter<BeanNongJiCategory>(nongJiCategorie, this) {

			@Override
			protected int getViewId() {
				return R.layout.real_name_popupwindow_list_item;
			}

			@Override
			protected void setDate(View view, BeanNongJiCategory t, AbsAdapter<BeanNongJiCategory>.ViewHolder viewHolder, int position) {
				TextView tv = (TextView) viewHolder.findView(view, R.id.real_name_popupwindow_list_item_text);
				tv.setText(t.getTitle());
			}
		});
		sexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clv_type.setText(nongJiCategorie.get(position).getTitle());
				// Only the crop list is swapped here. The crop field's text and tag keep any
				// earlier choice.
				categoryLists = nongJiCategorie.get(position).getClist();
				pop.dismiss();
			}
		});
	}
	/**
	 * 初始化选择是否有货的popwindow
	 */
	private void initHasWindow() {
		hasPop = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.real_name_popupwindow_layout,null);
		final ListView sexList = (ListView) view.findViewById(R.id.real_name_popupwindow_listView);
		hasPop.setContentView(view);
		hasPop.setFocusable(true);
		hasPop.setWidth(popupwidth);
		hasPop.setHeight(LayoutParams.WRAP_CONTENT);
		hasPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_shape));
		hasPop.update();

		// The two options are built in code: position 0 is spot goods and position 1 is futures.
		ArrayList<BeanCategory> cc = new ArrayList<BeanCategory>();
		BeanCategory c = new BeanCategory();
		c.setTitle("现货");
		cc.add(c);
		BeanCategory c1 = new BeanCategory();
		c1.setTitle("期货");
		cc.add(c1);
		
		sexList.setAdapter(new AbsAdapter<BeanCategory>(cc, this) {

			@Override
			protected int getViewId() {
				return R.layout.real_name_popupwindow_list_item;
			}

			@Override
			protected void setDate(View view, BeanCategory t, AbsAdapter<BeanCategory>.ViewHolder viewHolder, int position) {
				TextView tv = (TextView) viewHolder.findView(view, R.id.real_name_popupwindow_list_item_text);
				tv.setText(t.getTitle());
			}
		});
		sexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BeanCategory cateory = (BeanCategory) parent.getItemAtPosition(position);
				has_huo.setText(cateory.getTitle());
				list.clear();
				// Maps the picked position to the has value that requestData sends.
				if (position == 0) {
					has = 1;
				}else if (position == 1) {
					has = 0;
				}

				hasPop.dismiss();

			}
		});

	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The width is read here because views have been measured by the time the window gains
		// focus, and the popups then take categoryView's width.
		popupwidth = categoryView.getWidth();
	}
	private HorizontalListView listView = null;
	/**
	 * Holds the last index recorded by getExist or by the address item click, and is -1 until one
	 * of them sets it.
	 */
	private int id = -1;
	
	/**
	 * Scans the list for an exact name match and stores its index in id. For example, with list
	 * [A, B] and name B, id becomes 1 and B is returned. An empty list, an empty name or no match
	 * returns null.
	 */
	private BeanArea getExist(ArrayList<BeanArea> list, String name) {
		if (list.isEmpty() || TextUtils.isEmpty(name)) {
			return null;
		}
		int i = 0;
		for (BeanArea area : list) {
			if (area.getName().equals(name)) {
				 id = i;
				return area;
			}
			i++;
		}
		return null;
	}
}
