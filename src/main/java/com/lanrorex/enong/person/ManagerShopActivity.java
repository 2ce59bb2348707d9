/*
 * Shows a list screen with a button that opens TiXianActivity. initData fills the list with ten
 * empty strings and binds them through myAdapter. Because myAdapter's setDate is empty, ten rows
 * appear exactly as item_my_count inflates them.
 */
package com.lanrorex.enong.person;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;

import java.util.ArrayList;

public class ManagerShopActivity extends BaseActivity{
	private Button tx;
	private PullToRefreshListView listView;
	private ArrayList<String> list=new ArrayList<>();
	private myAdapter adapter;
	@Override
	public int setViewid() {
		return R.layout.activity_my_yue;
	}

	@Override
	public void initView() {
		tx=(Button)getView(R.id.btn_tx);
		listView=(PullToRefreshListView)getView(R.id.lv_my_yue);
		tx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(TiXianActivity.class);
			}
		});
	}

	@Override
	public void initData() {
		// The ten entries only set the row count; their empty text never reaches a row.
		for(int i=0;i<10;i++){
			list.add("");
		}
		listView.setAdapter(new myAdapter(list, getApplicationContext()));
	}

	@Override
	public void requestData() {
		
	}

	@Override
	public void destroyResouce() {
		
	}
	/**
	 * Binds nothing per row, so each row shows only the static content of item_my_count.
	 */
	public class myAdapter extends AbsAdapter<String>{
		public myAdapter(ArrayList<String> mList, Context mContext) {
			super(mList, mContext);
		}
		@Override
		protected int getViewId() {
			return R.layout.item_my_count;
		}
		@Override
		protected void setDate(View view, String t, ViewHolder viewHolder,
				int position) {
			
		}
	}
}
