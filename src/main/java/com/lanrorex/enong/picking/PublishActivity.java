/*
 * Shows the signed-in user's own published goods listing and vehicle listing, each in its own
 * section that can be removed or sent to a matching screen. initData calls down, which posts the
 * user id and token to fetch the goods listing. When that answer arrives, down chains into downCar
 * for the vehicle listing, so the two loads run one after the other rather than in parallel. Every
 * request goes through the single handler field, and starting a new one cancels whatever request
 * that field still holds. Parsed results are kept in goodsInfo and carInfo, which the match
 * buttons forward to PickingMatchActivity.
 */
package com.lanrorex.enong.picking;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanMyCarInfo;
import com.jalberel.enong.bean.BeanMyGoodsInfo;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class PublishActivity extends BaseActivity implements View.OnClickListener {
	// listview控件
	private PullToRefreshListView listView;
	// 车主姓名（简称）
	private TextView car_owener;
	// 发布时间
	private TextView car_pubTime;
	// 车类型
	private TextView car_type;
	// 出车place
	private TextView car_stopadd;
	// 出车时间
	private TextView car_stoptime;
	// 运行place
	private TextView car_run;
	// 品类
	private TextView goods_pm;
	// 货量
	private TextView goods_num;
	// 货物发布时间
	private TextView goods_pubtime;
	//货物装货地
	private TextView goods_fhadd;
	//卸货地
	private TextView goods_shadd;
	//货主姓名
	private TextView goods_owener;
	//车匹配
	private Button car_match;
	//货物匹配
	private Button goods_match;
	private Button pick_car_remove;
	private Button pick_goods_remove;
	
	/**
	 * Set only by a successful downCar response; until then it is still null when the car match
	 * button forwards it.
	 */
	private BeanMyCarInfo carInfo;
	/**
	 * Set by a successful down response and read by the goods match button.
	 */
	private BeanMyGoodsInfo goodsInfo;
	
	private LinearLayout lin_car;
	private LinearLayout lin_goods;
	/**
	 * The latest request; down, downCar and remove each cancel it before replacing it, so a remove
	 * click can abort a vehicle load that is still running.
	 */
	private HttpHandler<String> handler;
	private Intent intent;
	@Override
	public int setViewid() {
		// Both sections, lin_car and lin_goods, live in this one layout.
		return R.layout.picking_pub_list_item;
	}

	@Override
	public void initView() {
		
		car_match=getView(R.id.btn_car_match);
		goods_match=getView(R.id.btn_goods_match);
		lin_car=getView(R.id.lin_pick_car);
		lin_goods=getView(R.id.lin_pick_goods);
		car_owener = getView(R.id.tv_pick_car_owener);
		car_pubTime = getView(R.id.tv_car_pubTime);
		car_type = getView(R.id.tv_car_type);
		car_stopadd = getView(R.id.tv_car_stopadd);
		car_stoptime = getView(R.id.tv_car_stoptime);
		car_run = getView(R.id.tv_car_run);
		goods_pm = getView(R.id.tv_goods_pm);
		goods_num = getView(R.id.tv_goods_num);
		goods_pubtime = getView(R.id.tv_goods_pubtime);
		goods_fhadd = getView(R.id.tv_goods_fhadd);
		goods_shadd = getView(R.id.tv_goods_shadd);
		goods_owener = getView(R.id.tv_goods_owener);
		pick_car_remove = getView(R.id.btn_pick_car_remove);
		pick_goods_remove = getView(R.id.btn_pick_goods_remove);
		
		// All four buttons share this activity as listener; onClick tells them apart by view id.
		pick_car_remove.setOnClickListener(this);
		pick_goods_remove.setOnClickListener(this);
		car_match.setOnClickListener(this);
		goods_match.setOnClickListener(this);
	}

	@Override
	public void initData() {  
		// Loading starts only here, since requestData is empty, so the sections are filled once
		// per initData call.
		down();
	}

	@Override
	public void requestData() {
	}

	@Override
	public void destroyResouce() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pick_car_remove:
			// The type string picks which record truckdel removes and which section is hidden
			// afterward: "cars" for the vehicle section.
			remove("cars");
			break;
		case R.id.btn_car_match:
			intent=new Intent(getApplicationContext(), PickingMatchActivity.class);
			intent.putExtra("car", carInfo);
			// id tells PickingMatchActivity which extra it received: 0 with "car" here, 1 with
			// "goods" below.
			intent.putExtra("id", 0);
			startActivity(intent);
			break;
		case R.id.btn_pick_goods_remove:
			remove("fields");
			break;
		case R.id.btn_goods_match:
			intent=new Intent(getApplicationContext(), PickingMatchActivity.class);
			intent.putExtra("goods", goodsInfo);
			intent.putExtra("id", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * 获取数据
	 * 
	 */
	public void down() {
		// 参数
		RequestParams params = new RequestParams();
		// 判断是否登录
		if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())) {
			// Without a token no request is sent; the user is sent to LoginActivity and both
			// sections keep their layout contents.
			toast("您还未登录，请登录");
			startActivity(LoginActivity.class);
		} else {
			params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
			params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());

			// 移除
			if (handler != null) {
				handler.cancel();
				handler = null;
			}
			// 请求数据
			handler = getRequstClient().doPOST("https://api.example/api/car/getutruck", params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							showLoadingDialog();

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadDialog();
							toast("当前网络不稳定");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							dismissLoadDialog();
							try {
								// goodsInfo is parsed before downCar runs, and downCar runs
								// whether or not a goods listing exists.
								goodsInfo = (BeanMyGoodsInfo) JsonUtil.getJsonSource(arg0.result,
										getApplicationContext(), BeanMyGoodsInfo.class);
								downCar();
								//判断是否为空
								if(TextUtils.isEmpty(goodsInfo.getPlant())){
									// An empty plant value counts as no goods listing, so the
									// whole goods section is hidden instead of shown with blank
									// fields.
									lin_goods.setVisibility(View.GONE);
								}else{
									setGoodsText(goodsInfo);
								}
								
							} catch (Exception e) {
								// Any parse or display exception is only logged; the sections keep
								// whatever they showed before.
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 获取车源数据
	 */
	public void downCar() {
		//参数
		RequestParams params=new RequestParams();
		params.addBodyParameter("userid",BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token",BaseApplication.getApplication().getUserInfo().getToken());
		//除去
		if(handler!=null){
			// When down calls this, handler still refers to the goods request that has just
			// delivered its result.
			handler.cancel();
			handler=null;
		}
		//请求数据
		handler=getRequstClient().doPOST("https://api.example/api/car/getitruck",params, new RequestCallBack<String>(){
		@Override
		public void onStart() {
			super.onStart();
			showLoadingDialog();
		}
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			dismissLoadDialog();
			toast("网络不佳");
		}
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			dismissLoadDialog();
			try {
				carInfo = (BeanMyCarInfo) JsonUtil.getJsonSource(arg0.result, getApplicationContext(), BeanMyCarInfo.class);
				//判断是否为空
				if(TextUtils.isEmpty(carInfo.getTname())){
					// An empty tname means the user has no vehicle listing, so the vehicle section
					// is hidden.
					lin_car.setVisibility(View.GONE);
				}else{
					setCarText(carInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}); 
	}   

	/**
	 * 设置信息
	 * @param base
	 */
	public void setGoodsText(BeanMyGoodsInfo base){
			goods_pm.setText(base.getPlant());
		// Each place is the location followed directly by the detailed address, with no separator
		// between them; for example "A" and "B" show as "AB".
		goods_fhadd.setText(base.getSloc()+base.getSaddress());
		goods_num.setText(base.getNum());
		goods_owener.setText(base.getTname());
		goods_shadd.setText(base.getRloc()+base.getRaddress());
		goods_pubtime.setText(base.getEtime());
	}
	
	/**
	 * 设置出车信息
	 */
	public void setCarText(BeanMyCarInfo carInfo){
		car_owener.setText(carInfo.getTname());
		car_pubTime.setText(carInfo.getEtime());
		car_type.setText(carInfo.getTypename());
		// Same joining as the goods places: location then address, no separator.
		car_stopadd.setText(carInfo.getSloc()+carInfo.getSaddress());
		car_stoptime.setText(carInfo.getStime());
		car_run.setText(carInfo.getRloc()+carInfo.getRaddress());
	}
	/**
	 * 移除信息
	 * 参数 1（类型值固定）
	 */
	public void remove(final String type){
		RequestParams params =new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("type", type);
		if(handler!=null){
			handler.cancel();
			handler=null;
		}
		handler=getRequstClient().doPOST("https://api.example/api/car/truckdel",params, new RequestCallBack<String>(){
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
				// Only a success code from the server hides a section; on any other code nothing
				// on screen changes and carInfo and goodsInfo stay as they were.
				boolean isSuccess=JsonUtil.isCodeSuccess(arg0.result, getApplicationContext());
				if(isSuccess){
					if(type.equals("cars")){
						lin_car.setVisibility(View.GONE);
					}else if(type.equals("fields")){
						// "fields" is the type value for the goods listing; any other type string
						// hides nothing.
						lin_goods.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}); 
	
	
	}
}
