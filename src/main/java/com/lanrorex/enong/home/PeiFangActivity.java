/*
 * Shows one soil-test fertilizer result passed in as a Serializable "data" extra, with its product
 * list in a grid whose taps open EbuyDetailActivity. Nothing is fetched here: requestData is empty
 * and every value comes from the extra.
 */
package com.lanrorex.enong.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanCeTuPeiFang;
import com.jalberel.enong.bean.BeanEShouYeMoreDataItem;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.ebuy.EbuyDetailActivity;
import com.lanrorex.enong.utils.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * @descrip 测土配方
 */
public class PeiFangActivity extends BaseActivity {
	
	private TextView tvTestId , tvPlant, tvDosage, tvNeed,tvArea,tvResult;
	private GridView gridView;
	private BeanCeTuPeiFang peiFang;

	@Override
	public int setViewid() {
		return R.layout.activity_peifang_layout;
	}

	@Override
	public void initView() {
		tvTestId = (TextView) getView(R.id.tv_PF_DH);
		tvPlant = (TextView) getView(R.id.tv_PF_ZW);
		tvDosage = (TextView) getView(R.id.tv_PF_CL);
		tvNeed = (TextView) getView(R.id.tv_PF_TJ);
		tvArea = (TextView) getView(R.id.tv_PF_MS);
		tvResult = (TextView) getView(R.id.tv_PF_JG);
		gridView = (GridView) getView(R.id.gv_Pf);
		
	}

	@Override
	public void initData() {
		// Assumes the extra is present. The bean is kept in a field so the grid click listener can
		// look up the tapped product later.
		peiFang = (BeanCeTuPeiFang) getIntent().getSerializableExtra("data");
		tvTestId.setText(peiFang.getTestid());
		tvPlant.setText(peiFang.getPlant());
		// Units are appended as text, so an expnum of 20 shows as "20公斤/亩" and an area of 5 as
		// "5亩".
		tvDosage.setText(peiFang.getExpnum()+"公斤/亩");
		tvNeed.setText(peiFang.getNeed());
		tvArea.setText(peiFang.getArea()+"亩");
		tvResult.setText(peiFang.getResult());
		
		
		myAdapter adapter = new myAdapter(peiFang.getList(), getApplicationContext());
		gridView.setAdapter(adapter);
		
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(), EbuyDetailActivity.class);
				// position indexes the same list that was handed to the adapter, so the tapped
				// cell and the product id sent as "pid" match.
				intent.putExtra("pid",peiFang.getList().get(position).getId());
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void requestData() {
		
	}

	@Override
	public void destroyResouce() {

	}
	
	/**
	 * Binds each product to the gird_buy_item cell: title, price prefixed with "¥", monthly sales
	 * shown as "月销N笔", and an image whose picurl is appended to the app host.
	 */
	public class myAdapter extends AbsAdapter<BeanEShouYeMoreDataItem>{

		public myAdapter(ArrayList<BeanEShouYeMoreDataItem> mList,
				Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.gird_buy_item;
		}

		@Override
		protected void setDate(View view, BeanEShouYeMoreDataItem item,
				ViewHolder viewHolder, int position) {
			ImageView iv_grid_src = (ImageView) viewHolder.findView(view,
				R.id.iv_grid_src);
			TextView tv_grid_title = (TextView) viewHolder.findView(view,
				R.id.tv_grid_title);
			TextView tv_grid_price = (TextView) viewHolder.findView(view,
				R.id.tv_grid_price);
			TextView tv_grid_count = (TextView) viewHolder.findView(view,
				R.id.tv_grid_count);
			tv_grid_title.setText(item.getTitle());
			tv_grid_price.setText("¥" + item.getNprice());
			tv_grid_count.setText("月销" + item.getSalernum() + "笔");
			ImageLoaderUtils.displayPic("http://app.example/" + item.getPicurl(),
				iv_grid_src);
		}

		
		
	}

}
