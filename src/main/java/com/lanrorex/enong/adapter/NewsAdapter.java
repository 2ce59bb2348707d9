/*
 * Fills news rows with the title and shows the picture marker only when picstatus is non-zero.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalberel.enong.bean.NewsBean;
import com.lanrorex.enong.R;

import java.util.ArrayList;

/**
 * 新闻列表
 * 
 */
public class NewsAdapter extends AbsAdapter<NewsBean> {

	public NewsAdapter(ArrayList<NewsBean> mList, Context mContext) {
		super(mList, mContext);
	}

	@Override
	protected int getViewId() {
		return R.layout.list_know_item;
	}

	@Override
	protected void setDate(View view, NewsBean t, com.lanrorex.enong.adapter.AbsAdapter.ViewHolder viewHolder,
			int position) {
		ImageView iv_tag_tu = (ImageView) viewHolder.findView(view, R.id.iv_tag_tu);
		TextView tv_title_text = (TextView) viewHolder.findView(view, R.id.tv_title_text);
		// Both branches set visibility explicitly, so a recycled row does not keep the previous
		// item's marker state.
		if(t.getPicstatus()==0){
			iv_tag_tu.setVisibility(View.GONE);
		}else{
			iv_tag_tu.setVisibility(View.VISIBLE);
		}
		tv_title_text.setText(t.getTitle());
	}
}
