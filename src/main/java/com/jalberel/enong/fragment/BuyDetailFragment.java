/*
 * Shows one product's detail page from values passed in the fragment arguments. initView binds the
 * widgets, and initData copies each argument into a field and fills the name, price, sales,
 * optional attribute rows, image carousel, description web page and comment list. onClick toggles
 * the parameter panel, opens comments, starts a purchase or adds the product to the cart. The full
 * image URLs built in initData go into the shared list, and the buy action passes on its first
 * entry. Buying and adding to the cart both check for a login token first and open the login
 * screen when it is empty.
 */
package com.jalberel.enong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalberel.enong.bean.BeanEcomListItem;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.adapter.CommentAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.ebuy.BuyOrderActivity;
import com.lanrorex.enong.ebuy.CommentActivity;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.AutoScrollViewPager;
import com.lanrorex.enong.widget.NoScrollListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class BuyDetailFragment extends BaseFragment implements View.OnClickListener {
	 private   NoScrollListView listView=null;

	private CommentAdapter adapter=null;
	private  LinearLayout  lin_ParamsTitle;
	
	private  LinearLayout  lin_params;
	private  ImageView     iv_PamarsPic;
	/**
	 * True while onClick has the parameter panel shown; it starts false, so the first tap on the
	 * title shows the panel.
	 */
	private  boolean falg = false;
	private LinearLayout lin_mic,lin_mid,lin_spec;
	@Override
	public int setViewId() {
		return R.layout.fragment_detail_layout;
	}

	private AutoScrollViewPager viewPager = null;
	private TextView tv_fragment_detail_name,tv_fragment_detail_price,tv_fragment_detail_time,tv_company,tv_mic,tv_mid,tv_spec;
	private TextView paramsAddress,paramsBrand;
	private WebView webView;

	@Override
	public void initView(View view) {
		viewPager = (AutoScrollViewPager) view
				.findViewById(R.id.vp_detail_pager);
		listView=(NoScrollListView) view.findViewById(R.id.nlv_fragment_list);
		view.findViewById(R.id.tv_comment).setOnClickListener(this);
		view.findViewById(R.id.btn_fragment_buy).setOnClickListener(this);
		view.findViewById(R.id.btn_fragment_addcar).setOnClickListener(this);
		
		tv_fragment_detail_name = (TextView) view
				.findViewById(R.id.tv_fragment_detail_name);
		
		tv_fragment_detail_price = (TextView) view
				.findViewById(R.id.tv_fragment_detail_price);
		
		tv_fragment_detail_time = (TextView) view
				.findViewById(R.id.tv_fragment_detail_time);
		tv_company = (TextView) view
				.findViewById(R.id.tv_company);
		tv_mic=(TextView) view.findViewById(R.id.tv_mic);
		tv_mid=(TextView) view.findViewById(R.id.tv_mid);
		lin_mic=(LinearLayout) view.findViewById(R.id.lin_mic);
		lin_mid=(LinearLayout) view.findViewById(R.id.lin_mid);
		tv_spec=(TextView) view.findViewById(R.id.tv_spec);
		lin_spec=(LinearLayout) view.findViewById(R.id.lin_spec);
		
		paramsAddress=(TextView) view.findViewById(R.id.tv_address);
		paramsBrand=(TextView) view.findViewById(R.id.tv_brand);
		lin_ParamsTitle=(LinearLayout) view.findViewById(R.id.lin_ParamsTitle);
		lin_ParamsTitle.setOnClickListener(this);
		lin_params=(LinearLayout) view.findViewById(R.id.lin_params);
		iv_PamarsPic=(ImageView) view.findViewById(R.id.iv_PamarsPic);
		webView=(WebView) view.findViewById(R.id.web);
	}

	private Bundle bundle;

	//接收的参数
	private String mid,mic,company,spec,address,brandname,salernum,oprice,nprice,id,picUrl,title,shopName,weburl;
	 private ArrayList<BeanEcomListItem> comlist;

	@Override
	public void initData() {
		// Every value on the page comes from the arguments bundle, and Bundle.getString returns
		// null for a key that is absent.
		bundle = getArguments();
		mid=bundle.getString("mid");
		mic=bundle.getString("mic");
		company=bundle.getString("company");
		spec=bundle.getString("spec");
		address=bundle.getString("address");
		brandname=bundle.getString("brandname");
		salernum=bundle.getString("salernum");
		oprice=bundle.getString("oprice");
		nprice=bundle.getString("nprice");
		id=bundle.getString("id");
		// Unchecked cast of the serialized comment list, which is later handed to CommentAdapter
		// as it is.
		comlist = (ArrayList<BeanEcomListItem>) bundle.getSerializable("comlist");
		picUrl=bundle.getString("picUrl");
		title=bundle.getString("title");
		shopName=bundle.getString("shopName");
		weburl=bundle.getString("weburl");
		tv_fragment_detail_name.setText(title);
		// The price is shown as a yuan sign followed by nprice, and the sales line as a
		// monthly-sales label followed by salernum.
		tv_fragment_detail_price.setText("￥"+nprice);
		tv_fragment_detail_time.setText("月销量"+salernum);
		tv_company.setText(company);
		// picUrl holds comma-separated relative paths; "a.jpg,b.jpg" gives two carousel pages, and
		// "a.jpg," gives one because split drops trailing empty parts.
		String[] pic=picUrl.split(",");
		// An empty or null optional value hides its whole row with GONE, so no blank label takes
		// up space; the same rule applies to mic and spec below.
		if(!TextUtils.isEmpty(mid))
		{
			tv_mid.setText(mid);
		}
		else
		{
			lin_mid.setVisibility(View.GONE);
			
		}
		if(!TextUtils.isEmpty(mic))
		{
			tv_mic.setText(mic);
		}
		else
		{
			lin_mic.setVisibility(View.GONE);
		
		}
		if(!TextUtils.isEmpty(spec))
		{
			tv_spec.setText(spec);
		}
		else
		{
			lin_spec.setVisibility(View.GONE);
			
		}
		
		
		ArrayList<ImageView> views = new ArrayList<ImageView>();
		for (int i = 0; i < pic.length; i++) {
			// The server base is put in front of each path, and the result goes into the shared
			// list, which the buy action reads later.
			list.add("http://enong.example/"+pic[i]);
			ImageView iv = new ImageView(mActivity);
			iv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// FIT_XY stretches each image to fill its page exactly, whatever its aspect ratio.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoaderUtils.displayPic(list.get(i), iv);
			views.add(iv);
		}
		paramsBrand.setText(brandname);
		paramsAddress.setText(address);
		// The description page is shown in the WebView with a wide viewport and overview mode, so
		// it is scaled to the screen width, and JavaScript is enabled.
		webView.loadUrl(weburl);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		
		viewPager.setShowViews(views, true);
		adapter=new CommentAdapter(comlist,mActivity);
		listView.setAdapter(adapter);
	}

	@Override
	public void requestData() {

	}

	@Override
	public void destoryResouce() {

	}

	private HttpHandler<String> requestHandler=null;
	private ArrayList<String> list=new ArrayList<String>();
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_ParamsTitle:
			// Each tap flips the panel between hidden and shown and swaps the arrow icon to match.
			if (falg) {
				lin_params.setVisibility(View.GONE);
				iv_PamarsPic.setImageResource(R.drawable.showmore);
				falg=false;
			}else
			{
				lin_params.setVisibility(View.VISIBLE);
				iv_PamarsPic.setImageResource(R.drawable.ic_round_arrow);
				falg=true;
			}
			break;
		case R.id.tv_comment://评论
			// The comments screen gets only the product id.
			Intent intent = new Intent(getActivity(), CommentActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.btn_fragment_buy:
			// TextUtils.isEmpty is true for both a null and an empty token, and either case means
			// the user must log in first.
			if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo()
					.getToken())) {
				startActivity(LoginActivity.class);
			} else {
				Intent intent2 = new Intent(getActivity(),
						BuyOrderActivity.class);
				intent2.putExtra("shopName", shopName);
				// Passes the first full image URL built in initData as the order's picture.
				intent2.putExtra("picUrl", list.get(0));
				intent2.putExtra("price", nprice);
				intent2.putExtra("pname", title);
				intent2.putExtra("id", id);
				
				startActivity(intent2);
			}

			break;
		case R.id.btn_fragment_addcar:
			RequestParams params = new RequestParams();
			params.addBodyParameter("productid",id);// 商品ID
		if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo()
					.getToken())) {
				startActivity(LoginActivity.class);
			}
		else
		{
			params.addBodyParameter("userid",BaseApplication.getApplication().getUserInfo().getUserid());
			params.addBodyParameter("token", BaseApplication.getApplication()
					.getUserInfo().getToken());
			// POSTs the product id, user id and token to the cart endpoint. JsonUtil.isCodeSuccess
			// decides which toast is shown, and any exception while reading the reply is only
			// printed, so no toast appears.
			requestHandler=getClient().doPOST("http://enong.example/api/ebuy/cartadd", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						  Boolean b =JsonUtil.isCodeSuccess(responseInfo.result, getActivity());
						if (b) {
							Toast.makeText(getActivity(), "加入购物车成功", Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getActivity(), "加入购物车失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// Covers transport failures only; a reply that arrives but reports an error is
					// handled in onSuccess.
					Toast.makeText(getActivity(), "网络不佳，请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
		
		}
			
			
			break;
		default:
			break;
		}

	}

}
