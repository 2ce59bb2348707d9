/*
 * Shows the details of one business listing passed in by the caller as the serializable "data"
 * extra. initView reads that extra and binds the views and the call button, and initData then
 * fills the text fields and image grid from it; because it uses those views, it must run after
 * initView. A null extra leaves every field unset and makes the call button do nothing. Picture
 * paths come as one comma-separated string and are shown in a grid through an inline adapter.
 */
package com.jalberel.enong.shangji;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanShangJiSail;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.utils.CallUtils;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.widget.NoScrollGridView;
import com.lanrorex.enong.widget.RoundAngleImageView;

import java.util.ArrayList;

/**
 * 功能：商机详情
 */
public class ProductDetailActivity extends BaseActivity {

	private TextView sailCode, sailLinkman, sailAddress, sailName, sailStandard, sailPrice, sailType;
	private Button ChatPhone;
	private NoScrollGridView imageLinear;
	private BeanShangJiSail data;
	@Override
	public int setViewid() {
		return R.layout.activity_product_detail_layout;
	}

	@Override
	public void initView() {

		// The lookup may return null when no "data" extra was sent; both the click handler and
		// initData check for that.
		data = (BeanShangJiSail) getIntent().getSerializableExtra("data");
		imageLinear = (NoScrollGridView) getView(R.id.gv);
		sailCode = (TextView) getView(R.id.sail_code);
		sailAddress = (TextView) getView(R.id.sail_address);
		sailName = (TextView) getView(R.id.sail_name);
		sailType = (TextView) getView(R.id.sail_type);
		sailPrice = (TextView) getView(R.id.sail_price);
		sailStandard = (TextView) getView(R.id.sail_standard);
		sailLinkman = (TextView) getView(R.id.sail_linkmen);
		ChatPhone = (Button) getView(R.id.sail_chat_phone);
		ChatPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(data != null){
					// Dials the listing's utel number via CallUtils.
					CallUtils.dial(ProductDetailActivity.this,data.utel);
				}
			}
		});
		

	}

	/**
	 * Does nothing for a null or empty string.
	 */
	private void addImages(String pictures){
		if(!TextUtils.isEmpty(pictures)){
			// For example "a.jpg,b.jpg" yields two images. String.split drops trailing empty
			// parts, so "a.jpg," also yields one.
			String pics[] = pictures.split(",");
			ArrayList<String> s = new ArrayList<String>();
			for (String p : pics) {
				s.add(p);
			}
			AbsAdapter<String> adapter = new AbsAdapter<String>(s, this) {
				@Override
				protected int getViewId() {
					return R.layout.item_roundimage;
				}
				
				@Override
				protected void setDate(View view, String t,
						com.lanrorex.enong.adapter.AbsAdapter.ViewHolder viewHolder,
						int position) {
					RoundAngleImageView imageView = (RoundAngleImageView) viewHolder.findView(view,R.id.image);
					// Each stored path is relative and gets the site host prepended;
					// R.drawable.ic_ico is passed as the fallback picture.
					ImageLoaderUtils.displayPic("http://enong.example/"+t, imageView, R.drawable.ic_ico);
				}
			};
			imageLinear.setAdapter(adapter);
		}
	}
	@Override
	public void initData() {
				if(data != null){
					addImages(data.cardpicurls);
					// The province, city and county are joined with hyphens, but the street
					// address is appended with no separator.
					sailAddress.setText(data.provincename+"-"+data.cityname+"-"+data.countryname+data.address);
					// The code field always shows this fixed text rather than a value from the
					// listing.
					sailCode.setText("不知道");
					sailLinkman.setText(data.uname);
					sailName.setText(data.catename);
					sailPrice.setText(data.price+"元"+"/"+data.bnote);
					// Shows the raw hasplant value without turning it into text the way the list
					// screen does.
					sailStandard.setText(data.getHasplant());
					sailType.setText(data.pcatename);
				}
	}

	@Override
	public void requestData() {
		
	}

	@Override
	public void destroyResouce() {
		
	}
}
