/*
 * Shows an order-confirmation screen for the shopping-cart groups passed in the launching intent,
 * and lets the user pick an address, a delivery type and a payment method before posting the
 * order. initView loads the default address, binds the item list and computes the totals. initData
 * creates the Alipay helper and registers a receiver for the "wx" broadcast. submitInfo posts the
 * order to one of three endpoints chosen by pay_method, and its callback routes the response to
 * Alipay, WeChat Pay or offline confirmation. clearShopCar deletes the cart rows whose ids
 * submitInfo collected in builder1, so it only works after submitInfo has run.
 */
package com.lanrorex.enong.ebuy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalberel.enong.alipay.PayUtils;
import com.jalberel.enong.bean.BeanOrder;
import com.jalberel.enong.bean.BeanReceiveAddList;
import com.jalberel.enong.bean.BeanShopingCartProduct;
import com.jalberel.enong.bean.BeanShoppingCart;
import com.jalberel.enong.bean.WXBean;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.NoScrollListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * A single onClick dispatches on view id for every view this activity registers as a click target.
 */
public class BuyOrderActivity2 extends BaseActivity implements View.OnClickListener{
	private TextView tvCName = null;// 收货人呢折叠底部信息
	private TextView tvCPhone = null;
	private TextView tvCAddress = null;
	private RadioGroup rbPay = null;// 支付方式
	private RadioGroup rbYun = null;
	private NoScrollListView listView = null;

	private TextView tvName = null;
	private TextView	tvNumber = null;
	private	TextView	tvTotalNum = null;
	private	TextView	tvTotalPrice = null;
	private	TextView	tvPrice = null;
	private TextView tvShopName=null;

	/**
	 * Replaced in initView by the intent extra; each entry is one shop holding its list of cart
	 * products, and both the adapter and calculate read it.
	 */
	private	ArrayList<BeanShoppingCart> datas = new ArrayList<BeanShoppingCart>();// 存放由购物车传过来的数据
	/**
	 * Item count: calculate adds the cart quantities into it, and the minus and plus buttons then
	 * change it.
	 */
	private	int	number  = 0;
	/**
	 * Sum of num times nprice over all cart products, accumulated by calculate.
	 */
	private double totalMoney = 0;// 总金额
	private double price = 5.5;// 单个商品单价
	
	/**
	 * 0 means no delivery type has been chosen yet, and submitInfo refuses to post in that case;
	 * the rbYun listener sets it to 1 or 2.
	 */
	private	int	curIndex = 0;// 当前选择的运送方式
	private	String addressId = null;
	
	// 支付方式
	private	int	pay_method = 1;
	private TextView tvNumber1;
	private HttpHandler<String>	handler;
	
	private	PayUtils payUtils = null;
	
	/**
	 * Cart ids joined with a trailing comma. submitInfo rebuilds it on every submit and
	 * clearShopCar reads it, so it is null until the first submit.
	 */
	private	StringBuilder builder1 = null;
	@Override
	public int setViewid() {
		return R.layout.activity_order2;
	}

	@Override
	public void initView() {
		//微信支付
		msgApi = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID", true);
		// msgApi is created just above and registered here; pay() sends through it, so initView
		// must run before any WeChat payment.
		msgApi.registerApp("YOUR_WX_APP_ID");
		
		
		requestData();
		listView =(NoScrollListView)getView(R.id.lv_Order);
		// Takes the cart groups the caller sent under "list"; the adapter below and calculate both
		// read this list.
		datas = (ArrayList<BeanShoppingCart>) getIntent().getSerializableExtra("list");
		listView.setAdapter(new myAdapter(datas,getApplicationContext()));
		
		tvCName = (TextView) getView(R.id.tv_order_cname2);
		tvCPhone = (TextView) getView(R.id.tv_order_cphone2);
		tvCAddress = (TextView) getView(R.id.tv_order_address2);
		//点确定发送
		getView(R.id.btn_order_submit).setOnClickListener(this);
		getView(R.id.rl_select_address).setOnClickListener(this);
		
		tvNumber1=(TextView)getView(R.id.tv_number);
		
		rbPay = (RadioGroup) getView(R.id.rg_order_pay);
		rbYun = (RadioGroup) getView(R.id.rg_order_yun);
		tvShopName=(TextView)getView(R.id.tv_order_shopname);
		tvName = (TextView) getView(R.id.tv_order_name);
		tvPrice = (TextView) getView(R.id.tv_order_price);
		tvNumber = (TextView) getView(R.id.tv_order_number);
		tvTotalNum = (TextView) getView(R.id.tv_order_totalnum);
		tvTotalPrice = (TextView) getView(R.id.tv_order_totalprice);
		// Maps the checked button to pay_method (pay1 to 1, pay2 to 2, pay3 to 3); any other id
		// leaves the previous value.
		rbPay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rb_order_pay1){
					pay_method=1;
				}else if(checkedId==R.id.rb_order_pay3){
					pay_method=3;
				}
				else if(checkedId==R.id.rb_order_pay2){
					pay_method=2;
				}
			}
		});
		
		// rb_order_yun1 gives 1 and any other checked id gives 2, so after the first change
		// curIndex cannot return to 0.
		rbYun.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rb_order_yun1){
					curIndex=1;
				}else{
					curIndex=2;
				}
			}
		});
		// Runs after datas has been set from the intent, because calculate iterates it.
		calculate();
	}

	/**
	 * Adds onto number and totalMoney without resetting them first. For example, products (num 2,
	 * price 3.5) and (num 1, price 10) give number 3 and totalMoney 17.0.
	 */
	public void calculate(){
		for(int i=0;i<datas.size();i++){
			for (int k = 0; k < datas.get(i).getList().size(); k++) {
			number=number+datas.get(i).getList().get(k).getNum();
			totalMoney+=datas.get(i).getList().get(k).getNum()*datas.get(i).getList().get(k).getNprice();
			}
		}
		tvTotalNum.setText("共"+number + "件商品 总金额: ");
		tvTotalPrice.setText(getDoublePoint(totalMoney)+"");
	}
	/**
	 * Rounds half-up to two decimals. new BigDecimal(double) keeps the exact binary value, so
	 * 2.675, stored as 2.67499…, becomes 2.67, while 1.005 and 3.14159 give 1.0 (stored just below
	 * 1.005) and 3.14.
	 */
	private double getDoublePoint(double f) {  
		BigDecimal bigDecimal = new BigDecimal(f);  
		double f1 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();  
		return f1;  
	}  
	@Override
	public void initData() {
		 payUtils=new PayUtils(this);
		 IntentFilter filter = new IntentFilter();
		 filter.addAction("wx");
		 receiver = new MyRecevice();
		 // Paired with unregisterReceiver in destroyResouce; the receiver closes this screen when
		 // the "wx" broadcast arrives.
		 registerReceiver(receiver, filter);
		 
		 // 设置支付结果回调
		 payUtils.setOnPayResultListener(new PayUtils.OnPayResultListener() {

			 @Override
			 public void onPaySuccess() {
				 // A reported Alipay success closes the order screen.
				 finish();
			 }

				@Override
				public void onPaying() {
					
				}

				@Override
				public void onPayFailed() {
					
				}
			});
		 
	}

	@Override
	public void requestData() {
		RequestParams params=new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		handler=getRequstClient().doPOST("https://shop.example/api/ebuy/addressone", params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissLoadDialog();
				try {
					BeanReceiveAddList b=(BeanReceiveAddList) JsonUtil.getJsonSource(response.result, getApplicationContext(), BeanReceiveAddList.class);
					if(b!=null){
						tvCName.setText(b.getAname());
						tvCAddress.setText(b.getAddress());
						tvCPhone.setText(b.getAtel());
						// submitInfo posts this id; onActivityResult replaces it when the user
						// picks another address.
						addressId = b.getAddressid();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadDialog();
				toast("网络不佳，请检查网络");
			}
		});
	}

	@Override
	public void destroyResouce() {
		// The null check and the reset below make a second call a no-op; unregisterReceiver throws
		// for a receiver that is not registered.
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
		receiver=null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order_submit:
			submitInfo();
			break;
			
		case R.id.rl_select_address:
			Intent intent = new Intent(getApplicationContext(), MyAddressActivity.class);
			// Request code 1 must match the check in onActivityResult.
			startActivityForResult(intent, 1);
			break;
			
		case R.id.iv_number_d:
			// Decrementing is blocked only when number is exactly 1. setShowData refreshes just
			// the count labels; totalMoney and the quantities that submitInfo posts come from the
			// cart products, not from number.
			if(number==1){
				toast("至少购买一件商品");
			}else{
				number--;
				setShowData();
			}
			
			break;
			
		case R.id.iv_number_add:
			number++;
			setShowData();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 for request 1 is applied; any other result keeps the current address
		// and addressId.
		if(requestCode==1&&resultCode==1){
			tvCName.setText(data.getStringExtra("name"));
			tvCAddress.setText(data.getStringExtra("address"));
			tvCPhone.setText(data.getStringExtra("tel"));
			addressId = data.getStringExtra("id");
		}
	}
	private void setShowData(){
		tvNumber1.setText(number+"");
		tvNumber.setText("x"+number);
		tvTotalNum.setText("共"+number + "件商品 总金额: ");
	}
	
	
	/**
	 * 提交订单
	 */
	private	void	submitInfo(){
		String  url  = null ;
		StringBuilder builder = null;
		
		if(pay_method==0){
			toast("请您选择支付方式");
		}else{
			// Endpoint choice: 1 goes to Alipay, 3 to WeChat and 2 to offline payment.
			if(pay_method==1){
				// 支付宝
				url = "https://shop.example/api/ebuy/toalipay";
			}else if(pay_method==3){
				// 微信
				url = "https://shop.example/api/ebuy/towxpay";
			}else if(pay_method==2){
				url = "https://shop.example/api/ebuy/tooffpay";
			}
			// 获取各种信息
			if(curIndex==0){
				toast("当前未选择配送方式");
			}else{
				// posttype is curIndex (1 or 2), and addressid is whatever requestData or
				// onActivityResult last stored.
				RequestParams params = new RequestParams();
				params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
				params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
				params.addBodyParameter("posttype", curIndex+"");
				params.addBodyParameter("addressid", addressId);
				
				
				builder = new StringBuilder();
				// builder1 is rebuilt here so that clearShopCar deletes only the cart rows of this
				// submission.
				builder1 = new StringBuilder();
				for(BeanShoppingCart b : datas){
					for(BeanShopingCartProduct product : b.getList()){
						// Each product contributes "productid-num". For example, products 12 (x3)
						// and 7 (x1) give "12-3,7-1," and the trim below makes it "12-3,7-1".
						builder.append(getSub(String.valueOf(product.getProductid()), String.valueOf(product.getNum()))).append(",");
						builder1.append(product.getCartid()).append(",");
					}
				}
				// 去掉末尾的逗号
				if(builder.length()>0){
					// Dropping the trailing comma is guarded so that an empty cart does not
					// shorten the builder below zero.
					builder.setLength(builder.length()-1);
				}
				
				// 商品信息
				params.addBodyParameter("key", builder.toString());
				
				// 发送请求
				getRequstClient().doPOST(url, params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadDialog();
						toast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							// The dialog is dismissed first so that a parse exception, which is
							// only printed, does not leave it showing.
							dismissLoadDialog();
							if(pay_method==1){
								orderAli(response.result);
							}else if(pay_method==3){
									// For WeChat the cart is cleared right after handing the
									// request to WeChat, without waiting for the payment result;
									// the "wx" broadcast later closes the screen.
									WXBean bean = (WXBean) JsonUtil.getJsonNoSource(response.result, WXBean.class);
									pay(getApplicationContext(), bean);
									clearShopCar();
								}else if(pay_method==2){
									// Offline payment clears the cart only when the response code
									// reports success.
									boolean b=JsonUtil.isCodeSuccess(response.result, getApplicationContext());
									if(b){
										clearShopCar();
										Toast.makeText(getApplicationContext(), "订单提交成功，请注意查收", Toast.LENGTH_LONG).show();
									}
								}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
			}
		}
	}
	/**
	 * Created and registered in initView; pay() sends through it.
	 */
	IWXAPI	msgApi;
	/**
	 * WX支付
	 * 
	 * @param context
	 * @param bean
	 */
	public void pay(Context context, WXBean bean) {
		// Fills the request from the server-provided nonce, sign, prepay id and timestamp, with
		// fixed app and partner ids and package value, then hands it to the WeChat client.
		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_WX_PARTNER_ID";
		req.nonceStr = bean.noncestr;
		req.sign = bean.sign;
		req.packageValue = "Sign=WXPay";
		req.prepayId = bean.prepayid;
		req.timeStamp = bean.timestamp;
		Log.i("info", "起掉微信");
		Log.i("info", bean.toString());
		msgApi.sendReq(req);
	}
	
	/**
	 * 得到商品ID 和 商品数量所组成的字符串
	 * @return
	 */
	private	String	getSub(String id, String num) {
		// Joins id and quantity with a dash; for example ("12", "3") gives "12-3".
		return new StringBuilder(id).append("-").append(num).toString();
	}
	
	/**
	 * 处理阿里支付
	 * 
	 * @param obj
	 */
	private	void	orderAli(String obj) throws Exception{
			   // A null parse shows a failure toast and keeps the cart. Otherwise it clears the
			   // cart and passes the order fields to PayUtils, whose listener from initData
			   // receives the result.
			   BeanOrder order = (BeanOrder) JsonUtil.getJsonNoSource(obj, BeanOrder.class);
			   if(order==null){
				   toast("订单生成失败");
			   }else{
				   // 清除购物车
				   clearShopCar();
				 
				   // 调用工具类进行支付
				   payUtils.pay(order.out_trade_no, order.subject, order.body, order.total_fee);
			   }
	}
	
	/**
	 * 清除购物车
	 */
	private	void		clearShopCar(){
		// Deletes the submitted cart rows. cartid is builder1 minus its last comma, so "c1,c2," is
		// sent as "c1,c2". This needs builder1 to hold at least one id, and both callbacks are
		// empty, so a failed delete goes unnoticed.
		RequestParams	params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("cartid",builder1.substring(0, builder1.length()-1).toString());
		getRequstClient().doPOST("https://shop.example/api/ebuy/cartdel", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@Override
			public void onSuccess(
					ResponseInfo<String> response) {				
			}
		});
	}
	
	 /**
	  * One list row per shop group in datas, using the item_order layout.
	  */
	 public class myAdapter extends AbsAdapter<BeanShoppingCart> {

			public myAdapter(ArrayList<BeanShoppingCart> mList, Context mContext) {
				super(mList, mContext);
			}

			@Override
			protected int getViewId() {
				return R.layout.item_order;
			}

			@Override
			protected void setDate(View view, BeanShoppingCart t, ViewHolder viewHolder, int position) {
					TextView shopName=(TextView)viewHolder.findView(view, R.id.tv_order_shopname);
					ImageView picUrl=(ImageView)viewHolder.findView(view, R.id.iv_order_image);
					TextView pName =(TextView)viewHolder.findView(view,R.id.tv_order_name);
					TextView nPrice=(TextView)viewHolder.findView(view,R.id.tv_order_price);
					TextView   tv_order_number=(TextView)viewHolder.findView(view,R.id.tv_order_number);
					
					shopName.setText(t.getShopname());
					// Each pass writes to the same row views, so a row ends up showing the shop
					// name and the last product of that shop.
					for (int i = 0; i < t.getList().size(); i++) {
						
						pName.setText(t.getList().get(i).getTitle());
						nPrice.setText("￥" + t.getList().get(i).getNprice());
						// picurl is relative and is prefixed with the shop host before loading.
						ImageLoaderUtils.displayPic("http://shop.example/" + t.getList().get(i).getPicurl(), picUrl);
						tv_order_number.setText("x  " + t.getList().get(i).getNum());
						
					}
					
					
			}

		}
	 
	 
	 /**
	  * Closes the order screen when the "wx" action is broadcast; it is registered in initData and
	  * unregistered in destroyResouce.
	  */
	 private	class MyRecevice extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("wx")){
				finish();
			}
		}
	 }
	 
	 private	MyRecevice	receiver = null;
}
