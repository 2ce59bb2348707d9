/*
 * Fills grid cells for product items. The picture is loaded from the server path in picurl, and
 * the text views show the title, the price with a yuan sign and the monthly sales count.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanEShouYeMoreDataItem;
import com.lanrorex.enong.R;
import com.lanrorex.enong.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class ProductAdapter extends AbsAdapter<BeanEShouYeMoreDataItem> {

	public ProductAdapter(ArrayList<BeanEShouYeMoreDataItem> mList, Context mContext) {
		super(mList, mContext);
	}

	@Override
	protected int getViewId() {
		return R.layout.gird_buy_item;
	}

	@Override
	protected void setDate(View view, BeanEShouYeMoreDataItem t,
			com.lanrorex.enong.adapter.AbsAdapter.ViewHolder viewHolder,
			int position) {
		ImageView iv_grid_src = (ImageView) viewHolder.findView(view, R.id.iv_grid_src);
		TextView tv_grid_title = (TextView) viewHolder.findView(view, R.id.tv_grid_title);
		TextView tv_grid_price = (TextView) viewHolder.findView(view, R.id.tv_grid_price);
		TextView tv_grid_count = (TextView) viewHolder.findView(view, R.id.tv_grid_count);
		// picurl is appended to a fixed host, so it must be a relative path. This call passes no
		// placeholder drawable.
		ImageLoaderUtils.displayPic("http://api.example/"+t.getPicurl(), iv_grid_src);
		// For example, salernum 12 shows 月销12笔.
		tv_grid_count.setText("月销"+t.getSalernum()+"笔");
		tv_grid_price.setText("￥"+t.getNprice());
		tv_grid_title.setText(t.getTitle());
	}

}
