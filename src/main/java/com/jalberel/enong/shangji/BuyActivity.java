/*
 * Collects a purchase request and posts it to the server. initView wires the views and starts
 * downloading the category tree. Picking a type in one popup swaps in that type's sub-list, which
 * the crop popup then shows, and the chosen crop's id is carried as the crop view's tag. initData
 * prefills province and city from the application's stored location and sets up one shared address
 * popup whose item handler reads addrType to tell which level was picked. The publish button runs
 * requestData, which checks the fields and sends them as a POST.
 */
package com.jalberel.enong.shangji;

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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class BuyActivity extends BaseActivity implements View.OnClickListener {

		private Button btn_BuyPublish;// 发布求购信息
		private CustomLineView clv_type = null, categoryView;
		private CustomLineView province = null, city = null, area = null;// 省市区
		private EditText et_XiangXiAddress, num,name,phone;// 详细地址
		private BackHeaderView headerView;// 头
		private PopupWindow sexWindow;
		private BeanArea provinceid, cityid, countryid;
		private String st_name, st_num, st_phone, address, cateid;
		/**
		 * Stays null until the category download parses; the type listener checks it to decide
		 * between opening the popup and retrying the download.
		 */
		private ArrayList<BeanNongJiCategory> nongJiCategorie;
		private PopupWindow pop;
		/**
		 * The three ADDR_ codes are the values addrType takes; each address line sets one before
		 * showing the shared popup.
		 */
		private final int ADDR_PROVINCE = 0x0B;
		private final int ADDR_CITY = 0x0C;
		private final int ADDR_AREA = 0x0D;
		private CustomLineView clv_buy_Category;
		private TextView tv_buy_note, tv_buy_note2;
		private int addrType = ADDR_PROVINCE;
		private ArrayList<BeanCategory> list = new ArrayList<BeanCategory>();
		private ChooseAddrPopupWindow addrPopupWindow;
		private BeanCategoryList category;
		private EditText etPrice = null;
		private ArrayList<BeanArea> provinceList = new ArrayList<BeanArea>();
		private ArrayList<BeanArea> cityList = new ArrayList<BeanArea>();
		private ArrayList<BeanArea> areaList = new ArrayList<BeanArea>();

		private DbUtils db = DbUtils.getDbUtils(this);
		private String ProviceName, cityName;
		/**
		 * Sub-list of the chosen type; it stays empty until a type is picked, so the crop popup
		 * lists nothing before that.
		 */
		private ArrayList<BeanNongJiCategoryList> categoryLists = new ArrayList<BeanNongJiCategoryList>();
		private int[] indexes = new int[3];
		private HttpHandler<String> handler;// 网络请求句柄
		
		@Override
		public int setViewid() {
			return R.layout.activity_buy_layout;
		}

		@Override
		public void initView() {
			// The category tree is requested first. The type popup is built once, on the first
			// open after the list has loaded, and lists whatever nongJiCategorie holds then.
			downCatagory();
			tv_buy_note2 = (TextView) getView(R.id.tv_buy_note2);
			clv_type = (CustomLineView) getView(R.id.CustomLineView02);// 选择产品
			clv_type.setText("选择品种");
			clv_type.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {
				@Override
				public void onClickOpen(boolean isOpen) {
					// When the list has not loaded yet, this tap only restarts the download and
					// returns, so the user must tap again once it arrives.
					if (nongJiCategorie == null) {
						downCatagory();
						return;
					}
					if (pop == null) {
						initCateWindow();
					}
					if (!pop.isShowing()) {
						pop.showAsDropDown(clv_type);
					}
				}
			});
			clv_buy_Category = (CustomLineView) getView(R.id.clv_buy_Category);// 作物名称
			et_XiangXiAddress = (EditText) getView(R.id.et_XiangXiAddress); 
			tv_buy_note = (TextView) getView(R.id.tv_buy_note);
			categoryView = (CustomLineView) getView(R.id.clv_buy_Category);
			categoryView.setText("作物名称");
			ProviceName = BaseApplication.getApplication().getProvice();
			cityName= BaseApplication.getApplication().getCity();
			Log.i("info", ProviceName+cityName);
			categoryView.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {
				@Override
				public void onClickOpen(boolean isOpen) {
					// The crop popup is rebuilt on each open so its adapter and item handler see
					// the categoryLists reference the type popup last put in place.
					initSexWindow();
					if (!sexWindow.isShowing()) {
						sexWindow.showAsDropDown(categoryView);
					}
				}
			});
			num = (EditText) getView(R.id.et_BuyNum);
			phone =  (EditText) getView(R.id.activity_buy_phone_editText);
			name =  (EditText) getView(R.id.activity_buy_name_editText);
			btn_BuyPublish = (Button) getView(R.id.btn_BuyPublish);
			btn_BuyPublish.setOnClickListener(this);
			etPrice = (EditText) getView(R.id.et_price);
			headerView = (BackHeaderView) getView(R.id.activity_buy_headerView);
			province = (CustomLineView) getView(R.id.activity_buy_province);
			city = (CustomLineView) getView(R.id.activity_buy_city);
			area = (CustomLineView) getView(R.id.activity_buy_area);
			name.setText(BaseApplication.getApplication().getUserInfo().getUname());
			phone.setText(BaseApplication.getApplication().getUserInfo().getMobile());
			province.setText("选择省");
			city.setText("选择市");
			area.setText("选择县");
			// "-1" is the no-crop-chosen marker that requestData rejects; the crop popup replaces
			// it with the chosen cateid.
			categoryView.setTag("-1");
			province.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {
				
				@Override
				public void onClickOpen(boolean isOpen) {
					if(isOpen){
						flag = true;	
						addrType = ADDR_PROVINCE ;
						addrPopupWindow.setAdapter(provinceList);
						addrPopupWindow.show(headerView, 5, 5);
					}
				}
			});
			city.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {
				
				@Override
				public void onClickOpen(boolean isOpen) {
					if(isOpen){
						addrType = ADDR_CITY ;
						if(provinceid == null){
							toast("请选择省份");
						}else{
							// Cities are reloaded from the database for the current province on
							// each open, and the field is pointed at the new list.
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
					if(isOpen == true){
						addrType = ADDR_AREA ;
						if(cityid == null){
							toast("请选择省份和城市");
						}else{
							// Needs a city, so the county list can only open after a city is set,
							// either by prefill or by picking one.
							areaList = db.getAllCity(cityid);
							addrPopupWindow.setAdapter(areaList);
							addrPopupWindow.show(headerView, 5, 5);
						}
					}
				}
			});
		}

		@Override
		public void initData() {

			// Uses the province, city and area views, so initView must already have run. Prefill
			// sets provinceid and cityid but never countryid, so a county still has to be chosen
			// before publishing.
			provinceList.addAll(db.getAllProvice());
			provinceid=getExist(provinceList, ProviceName);
			if(provinceid !=null){
				province.setText(provinceid.name);
				cityList.addAll(db.getAllCity(provinceid.pId));
				// If the stored province matches but the stored city does not, cityid stays null
				// and the county line keeps asking for a city.
				cityid=getExist(cityList, cityName);
				if(cityid !=null){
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
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					BeanArea area = (BeanArea) parent.getItemAtPosition(position);
					BuyActivity.this.id = position;
					// One handler serves all three levels; addrType, set by whichever line opened
					// the popup, decides which fields the tapped item fills.
					switch (addrType) {
					case ADDR_PROVINCE:
						province.setText(area.name);
						provinceid = area;
						province.setColse();
						// Picking a province cascades down: its cities load, the first city
						// becomes cityid, that city's counties load, and the first county becomes
						// countryid. All three fields are then filled, so a single pick is enough
						// to pass the region checks.
						cityList.clear();
						cityList.addAll(db.getAllCity(provinceid.pId));
						cityid = cityList.get(0);
						city.setText(cityid.name);
						areaList.clear();
						areaList.addAll(db.getAllCity(cityid));
						countryid = areaList.get(0);
						BuyActivity.this.area.setText(countryid.name);
						break;
					case ADDR_CITY:
						city.setText(area.name);
						cityid = area;
						city.setColse();
						// Same cascade one level down: the new city's counties replace the old
						// ones and the first becomes the default county.
						areaList.clear();
						areaList.addAll(db.getAllCity(cityid));
						countryid = areaList.get(0);
						BuyActivity.this.area.setText(countryid.name);
						city.setColse();
						break;
					case ADDR_AREA:
						BuyActivity.this.area.setText(area.name);
						countryid = area;
						BuyActivity.this.area.setColse();
						break;
					default:
						break;
					}
				}
			});
		}
		
		@Override
		public void requestData() {
			st_name = name.getText().toString();
			st_num = num.getText().toString();
			st_phone = phone.getText().toString();
			address =et_XiangXiAddress.getText().toString();
			// Holds the cateid from the last crop picked, or the "-1" marker if none was picked.
			cateid = categoryView.getTag().toString();
			// Any empty text field, missing region level or unset crop gives one toast and sends
			// nothing. Price is not checked and is sent as typed, even if empty.
			if (TextUtils.isEmpty(st_name) || TextUtils.isEmpty(st_num)
					|| TextUtils.isEmpty(st_phone) || provinceid == null
					|| cityid == null || countryid == null || TextUtils.isEmpty(address) || cateid.equals("-1")) {
					toast("请把信息填写完整");
			}else {
				RequestParams params = new RequestParams();
				params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
				params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
				params.addBodyParameter("uname", st_name);
				params.addBodyParameter("num", st_num);
				params.addBodyParameter("price", etPrice.getText().toString());
				params.addBodyParameter("utel", st_phone);
				// Each level sends its own id field: pId for the province, cId for the city and
				// aId for the county.
				params.addBodyParameter("provinceid", provinceid.pId);
				params.addBodyParameter("cityid", cityid.cId);
				params.addBodyParameter("countryid", countryid.aId);
				params.addBodyParameter("address", address);
				params.addBodyParameter("cateid", cateid);
				handler = getRequstClient().doPOST("https://app.example/api/produce/badd",
						params, new RequestCallBack<String>() {
							@Override
							public void onStart() {
								super.onStart();
								showLoadingDialog();
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								dismissLoadDialog();
								boolean b;
								try {
									b = JsonUtil.isCodeSuccess(arg0.result,
											getApplicationContext());
									// Only a success code from the server gives a toast here; any
									// other reply just closes the loading dialog.
									if(b){
										toast("发布成功");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								dismissLoadDialog();
							}
						});
			}
		}

		@Override
		public void destroyResouce() {

		}

		@Override
		public void onClick(View arg0) {
			requestData();
		}
		
		
		public void downCatagory(){
			if (handler != null) {
				handler = null;
			}
			// On success the reply is parsed into nongJiCategorie. If parsing throws, the field
			// keeps its old value, which on first load is null, so the next type tap retries.
			handler = getRequstClient().doGET("https://app.example/api/produce/catelist",
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissLoadDialog();
							toast("网络不佳，请检查网络");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							dismissLoadDialog();
							try {
								nongJiCategorie = JsonUtil.getJsonNoSourceList(arg0.result,
										BeanNongJiCategory.class);
								Log.i("tag", arg0.result);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}

		/**
		 * The crop popup is sized from popupwidth, so it matches the crop line's width once that
		 * line has been laid out.
		 */
		private void initSexWindow() {
			sexWindow= new PopupWindow(this);
			View view = LayoutInflater.from(this).inflate(
					R.layout.real_name_popupwindow_layout, null);
			ListView sexList = (ListView) view
					.findViewById(R.id.real_name_popupwindow_listView);
			sexWindow.setContentView(view);
			sexWindow.setFocusable(true);
			sexWindow.setWidth(popupwidth);
			sexWindow.setHeight(LayoutParams.WRAP_CONTENT);
			sexWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popup_bg_shape));
			sexWindow.update();
			sexList.setAdapter(new AbsAdapter<BeanNongJiCategoryList>(categoryLists, this) {

				@Override
				protected int getViewId() {
					return R.layout.real_name_popupwindow_list_item;
				}

				@Override
				protected void setDate(View view,
						BeanNongJiCategoryList t,
						AbsAdapter<BeanNongJiCategoryList>.ViewHolder viewHolder,
						int position) {
					TextView tv = (TextView) viewHolder.findView(view,
							R.id.real_name_popupwindow_list_item_text);
					tv.setText(t.getTitle());
				}
			});
			sexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					categoryView.setText(categoryLists
							.get(position).getTitle());
					// The tag is what requestData later reads as cateid.
					categoryView.setTag(categoryLists.get(position).getCateid());
					tv_buy_note.setText(categoryLists.get(position).getBnote());
					// The price unit is built from the crop's bnote, e.g. a bnote of "kg" shows
					// "元/kg".
					tv_buy_note2.setText("元/" + categoryLists.get(position).getBnote());
					sexWindow.dismiss();
				}
			});
		}

		private void initCateWindow() {
			pop = new PopupWindow(this);
			View view = LayoutInflater.from(this).inflate(
					R.layout.real_name_popupwindow_layout, null);
			ListView sexList = (ListView) view
					.findViewById(R.id.real_name_popupwindow_listView);
			pop.setContentView(view);
			pop.setFocusable(true);
			pop.setWidth(popupwidth);
			pop.setHeight(LayoutParams.WRAP_CONTENT);
			pop.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popup_bg_shape));
			pop.update();
			sexList.setAdapter(new AbsAdapter<BeanNongJiCategory>(nongJiCategorie, this) {

				@Override
				protected int getViewId() {
					return R.layout.real_name_popupwindow_list_item;
				}

				@Override
				protected void setDate(View view,
						BeanNongJiCategory t,
						AbsAdapter<BeanNongJiCategory>.ViewHolder viewHolder,
						int position) {
					TextView tv = (TextView) viewHolder.findView(view,
							R.id.real_name_popupwindow_list_item_text);
					tv.setText(t.getTitle());
				}
			});
			sexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					clv_type.setText(nongJiCategorie
							.get(position).getTitle());
					// 直接换成所选品种的子列表，不清空原列表，以免破坏其他品种的数据
					categoryLists = nongJiCategorie.get(position)
							.getClist();
					pop.dismiss();
				}
			});
		}

		private int popupwidth;

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			// Records the crop line's laid-out width for both popups. The type popup is built once
			// and keeps whatever width was current when it was created.
			popupwidth = categoryView.getWidth();
		}
		/**
		 * Linear search by exact name match. It returns the first match and stores its index in
		 * id, or null when the list or name is empty or nothing matches. For example, looking for
		 * "B" in [A, B, C] sets id to 1 and returns B.
		 */
		private BeanArea getExist(ArrayList<BeanArea> list,String name){
			if(!list.isEmpty() && !TextUtils.isEmpty(name)){
				int i =0;
				for (BeanArea area : list) {
					if(area.getName().equals(name)){
						id = i;
						return area;
					}
					i++;
				}
				return null;
			}else{
				return null;
			}
		}
		private boolean flag = false;
		private int id =-1;

	}
