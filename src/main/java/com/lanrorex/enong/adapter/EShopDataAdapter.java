/*
 * Fills product grid cells in ebuy_grid_item with each BeanShouyeItem's title, its nprice and its
 * oprice, the oprice labelled as the store price. It loads the picture through ImageLoaderUtils.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanShouyeItem;
import com.lanrorex.enong.R;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.widget.LineTextView;

import java.util.ArrayList;

public class EShopDataAdapter extends AbsAdapter<BeanShouyeItem> {

	public EShopDataAdapter(ArrayList<BeanShouyeItem> mList, Context mContext) {
		super(mList, mContext);
	}

	@Override
	protected int getViewId() {
		return R.layout.ebuy_grid_item;
	}

	@Override
	protected void setDate(View view,
			BeanShouyeItem t,
			ViewHolder viewHolder, int position) {
		TextView db_name = viewHolder.findView(view, R.id.tv_buy_name);
		// Despite its name, this TextView shows nprice prefixed with a yuan sign.
		TextView old_buyname = viewHolder.findView(view, R.id.tv_buy_price);
		LineTextView db_price = viewHolder.findView(view, R.id.ltv_buy_price);
		ImageView pic = viewHolder.findView(view, R.id.iv_buy_item1);
		db_name.setText(t.getTitle());
		old_buyname.setText("￥"+t.getNprice());
		db_price.setText("门店价:"+"￥"+t.getOprice());
		// picurl is a relative path; it is appended to the fixed site base before loading.
		ImageLoaderUtils.displayPic("http://shop.example/"+t.getPicurl(), pic);
	}

}
