/*
 * Fills list_comment_item rows with each BeanEcomListItem's commenter name, comment time and
 * comment text.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanEcomListItem;
import com.lanrorex.enong.R;

import java.util.ArrayList;

public class CommentAdapter extends AbsAdapter<BeanEcomListItem> {

	public CommentAdapter(ArrayList<BeanEcomListItem> mList, Context mContext) {
		super(mList, mContext);
	}

	@Override
	protected int getViewId() {
		return R.layout.list_comment_item;
	}

	@Override
	protected void setDate(View view, BeanEcomListItem t,
			ViewHolder viewHolder, int position) {
		// The views come through the holder cache, so only the first bind of a row searches the
		// layout.
		TextView name = viewHolder.findView(view, R.id.tv_comment_name);
		TextView time = viewHolder.findView(view, R.id.tv_comment_time);
		TextView comment = viewHolder.findView(view, R.id.tv_comment_content);
		name.setText(t.getUname());
		time.setText(t.getCtime());
		comment.setText(t.getComment());
	}

}
