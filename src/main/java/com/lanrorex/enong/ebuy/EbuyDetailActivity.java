/*
 * Shows a product's detail screen. It posts the product id with the user's id and token to the
 * detail endpoint and parses the reply into a BeanEProductDetail. It then fills the shop header
 * and loads the product fragment into the fl_buy_layout container. Two tab rows swap that
 * container between the product fragment and the shop fragment, and a follow button toggles the
 * user's follow state for the shop. The parsed detail stays null until the first successful
 * response, so tab switching and following do nothing before then.
 */
package com.lanrorex.enong.ebuy;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanEProductDetail;
import com.jalberel.enong.fragment.AllShopFragment;
import com.jalberel.enong.fragment.BuyDetailFragment;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class EbuyDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_FenSiCount, star1, star2, star3, tv_collect;
	private RelativeLayout l1 = null;
	private RelativeLayout l2 = null;
	private TextView tv_kind = null;
	private ImageView ivTitle = null;
	private ImageView ivHead = null;
	private ImageView shopCar;
	private TextView tv_shop_name;
	private ImageView shop_image;
	private BuyDetailFragment bdf = null;
	private AllShopFragment asf = null;
	private String pid;
	/**
	 * Fragment manager that setFragment uses for every swap of the fl_buy_layout container.
	 */
	private FragmentManager fm = getSupportFragmentManager();
	private BeanEProductDetail pDetail;
	/**
	 * Holds the handle of the latest POST; the detail request and the follow request both store
	 * into it.
	 */
	private HttpHandler<String> requestHandler = null;
	/**
	 * Whether the user follows this shop. init seeds it from hadfans, each successful setfans call
	 * flips it, and its value picks the star icon.
	 */
	private boolean flag;

	@Override
	public int setViewid() {
		return R.layout.activity_buydetail_layout;
	}

	@Override
	public void initView() {
		// Product id from the "pid" intent extra; it is sent as "id" in the detail request and
		// passed to the product fragment.
		pid = getIntent().getStringExtra("pid");
		shopCar = (ImageView) getView(R.id.iv_detail_shopcar);
		shopCar.setOnClickListener(this);
		tv_collect = (TextView) getView(R.id.tv_collect);
		tv_collect.setOnClickListener(this);
		tv_shop_name = (TextView) getView(R.id.tv_shop_name);
		tv_FenSiCount = (TextView) getView(R.id.tv_FenSiCount);
		shop_image = (ImageView) getView(R.id.iv_shop_image);
		star1 = (TextView) getView(R.id.tv_Star1);
		star2 = (TextView) getView(R.id.tv_Star2);
		star3 = (TextView) getView(R.id.tv_Star3);
		l1 = (RelativeLayout) getView(R.id.rl_buydetail1);
		l2 = (RelativeLayout) getView(R.id.rl_buydetail2);
		l1.setOnClickListener(this);
		l2.setOnClickListener(this);
		ivTitle = (ImageView) getView(R.id.iv_detail_head);
		ivHead = (ImageView) getView(R.id.iv_shop_image);
		getView(R.id.iv_detail_back).setOnClickListener(this);
		getView(R.id.iv_detail_shopcar).setOnClickListener(this);
		tv_kind = (TextView) getView(R.id.tv_detail_kinds);
		// Runs last so every view is bound before the response callback fills it.
		requestData();
	}

	@Override
	public void initData() {
	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", pid);
		// Both identity fields come from the application-wide user info; unlike the cart and
		// follow actions, the detail request has no login check.
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		requestHandler = getRequstClient().doPOST("http://shop.example/api/ebuy/detail", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissLoadDialog();
				try {
					// A parse failure or an exception inside init is only logged, so the header
					// keeps its layout defaults and the dialog is already gone.
					pDetail = (BeanEProductDetail) JsonUtil.getJsonNoSource(response.result, BeanEProductDetail.class);
					init(pDetail);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadDialog();
			}
		});
	}

	@Override
	public void destroyResouce() {
	}

	/**
	 * Marks l1 as the selected tab (red label, child 1 shown) and l2 as unselected (c666 label,
	 * child 1 gone). Each layout needs a TextView at child 0 and an indicator at child 1; calling
	 * with (l2, l1) selects the second tab.
	 */
	private void setStatus(RelativeLayout l1, RelativeLayout l2) {
		((TextView) l1.getChildAt(0)).setTextColor(Color.RED);
		l1.getChildAt(1).setVisibility(View.VISIBLE);
		TextView tv = (TextView) l2.getChildAt(0);
		tv.setTextColor(getResources().getColor(R.color.c666));
		l2.getChildAt(1).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_detail_back:// 返回
			finish();
			break;
		case R.id.iv_detail_shopcar:// 购物车
			// An empty token counts as logged out.
			if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())) {
				toast("您还未登录，请您先登录");
				startActivity(LoginActivity.class);
			} else {
				startActivity(ShoppingCartActivity.class);
			}
			break;
		case R.id.tv_collect:
			if (pDetail == null) {
				break;
			}
			RequestParams params = new RequestParams();
			// shopid is added before the login check; when logged out these params are simply
			// dropped.
			params.addBodyParameter("shopid", pDetail.getShopid());

			if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())) {
				startActivity(LoginActivity.class);
			} else {
				params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
				params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
				// The server reply is read only as a success code, not as the new state, so the
				// local flag must stay in step with the server.
				requestHandler = getRequstClient().doPOST("http://shop.example/api/ebuy/setfans", params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadDialog();
						toast("网络不佳，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissLoadDialog();
						try {
							Boolean b = JsonUtil.isCodeSuccess(response.result, getApplicationContext());
							if (b) {
								// Example: hadfans was 0, so flag is false; a successful call sets
								// it to true and the full star is shown.
								flag = !flag;
								if (flag) {// 点击之前是没有关注的
									Drawable drawable = getResources().getDrawable(R.drawable.ic_full_start);
									// setCompoundDrawables uses the drawable's bounds as given, so
									// they must be set here or the icon has no size.
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									tv_collect.setCompoundDrawables(drawable, null, null, null);
								} else {
									Drawable drawable = getResources().getDrawable(R.drawable.weisoucang);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									tv_collect.setCompoundDrawables(drawable, null, null, null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			break;
		case R.id.rl_buydetail1:
			// bdf exists only after init, so this tab ignores clicks before the first response.
			// The isVisible check avoids replacing the fragment already on screen.
			if (bdf != null && !bdf.isVisible()) {
				setStatus(l1, l2);
				setFragment(bdf, 1);
			}
			break;
		case R.id.rl_buydetail2:
			// The shop fragment is created on first use and reused after that; its arguments are
			// set again on every switch.
			if (asf == null) {
				asf = new AllShopFragment();
			}
			if (pDetail != null && !asf.isVisible()) {
				setStatus(l2, l1);
				setFragment(asf, 2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * An id of 1 sends the product fields and an id of 2 sends only the shop id; any other id does
	 * nothing. Both branches read pDetail, so it must be non-null.
	 */
	private void setFragment(Fragment fragment, int id) {
		if (id == 1) {
			FragmentTransaction ft = fm.beginTransaction();
			Bundle bundle = new Bundle();
			// 将需要传递给产品Fragment的值放入bundle，通过bundle传递到该Fragment中。
			bundle.putString("mid", pDetail.getMidelem());
			bundle.putString("mic", pDetail.getMicelem());
			bundle.putString("company", pDetail.getCompanyname());
			bundle.putString("spec", pDetail.getSpec());
			bundle.putString("id", pid);
			bundle.putString("brandname", pDetail.getBrandname());
			bundle.putString("salernum", pDetail.getSalernum());
			bundle.putString("title", pDetail.getTitle());
			bundle.putString("oprice", pDetail.getOprice());
			bundle.putString("nprice", pDetail.getNprice());
			bundle.putString("address", pDetail.getAddress());
			// comlist goes in as a Serializable, while every other value goes in as a string.
			bundle.putSerializable("comlist", pDetail.getComlist());
			bundle.putString("picUrl", pDetail.getPicurls());
			bundle.putString("weburl", pDetail.getWebview());
			bundle.putString("shopName", pDetail.getShopname());

			fragment.setArguments(bundle);
			ft.replace(R.id.fl_buy_layout, fragment);
			ft.commit();
		}

		if (id == 2) {
			FragmentTransaction ft = fm.beginTransaction();
			Bundle bundle = new Bundle();
			// 将店铺id放入bundle，传递给店铺Fragment。
			bundle.putString("shopId", pDetail.getShopid());
			fragment.setArguments(bundle);
			ft.replace(R.id.fl_buy_layout, fragment);
			ft.commit();
		}
	}

	/**
	 * Fills the shop header, sets the follow icon and shows the product tab. hadfans is read from
	 * the pDetail field, which onSuccess sets to this same object just before calling. A value
	 * other than 0 or 1 leaves flag and the icon unchanged. A non-numeric value throws
	 * NumberFormatException, which onSuccess catches.
	 */
	public void init(BeanEProductDetail detile) {
		tv_shop_name.setText(detile.getShopname());
		tv_FenSiCount.setText(detile.getFansnum());
		// The logo path is appended to the site root; ic_icon is the placeholder.
		ImageLoaderUtils.displayPic("http://shop.example/" + detile.getShoplogo(), shop_image, R.drawable.ic_icon);
		star1.setText("描述" + detile.getStar1());
		star2.setText("服务" + detile.getStar2());
		star3.setText("物流" + detile.getStar3());
		if (Integer.parseInt(pDetail.getHadfans()) == 0) {
			flag = false;
			Drawable drawable = getResources().getDrawable(R.drawable.weisoucang);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_collect.setCompoundDrawables(drawable, null, null, null);
		}
		if (Integer.parseInt(pDetail.getHadfans()) == 1) {
			flag = true;
			Drawable drawable = getResources().getDrawable(R.drawable.ic_full_start);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_collect.setCompoundDrawables(drawable, null, null, null);
		}
		// A new product fragment on each load, so a reload through requestNewData rebuilds tab one
		// with the new product's arguments.
		bdf = new BuyDetailFragment();
		setStatus(l1, l2);
		setFragment(bdf, 1);
	}

	/**
	 * Has an empty body; the calls on tv_collect above go to TextView's own setCompoundDrawables,
	 * not to this method.
	 */
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {

	}

	/**
	 * Replaces pid and reruns the detail request; its response runs init again, which resets the
	 * header, the follow state and the product tab.
	 */
	public void requestNewData(String id) {
		pid = id;
		requestData();

	}
}
