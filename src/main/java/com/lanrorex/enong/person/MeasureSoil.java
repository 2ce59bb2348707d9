/*
 * Lists ten identical strings and opens SoilResult when any row is tapped, whatever its position.
 * myAdapter builds the rows from measure_soil_layout. Because setDate is empty, the strings in
 * datas only set how many rows there are and never appear on screen.
 */
package com.lanrorex.enong.person;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;

import java.util.ArrayList;

public class MeasureSoil extends BaseActivity{

	private PullToRefreshListView listView;
	private myAdapter adapter;
	private ArrayList<String> datas=new ArrayList<>();
	@Override
	public int setViewid() {
		return R.layout.activity_measure_soil;
	}

	@Override
	public void initView() {
		listView =(PullToRefreshListView)getView(R.id.lv_measure_soil);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(SoilResult.class);
			}
		});
	}

	@Override
	public void initData() {
		// Ten entries give ten rows; changing this count changes the list length, not what the
		// rows show.
		for(int i=0;i<10;i++){
			datas.add("张三");
		}
		adapter=new myAdapter(datas, getApplicationContext());
		listView.setAdapter(adapter);
	}

	@Override
	public void requestData() {
		
	}

	@Override
	public void destroyResouce() {
		
	}
	public class myAdapter extends AbsAdapter<String>{
		public myAdapter(ArrayList<String> mList, Context mContext) {
			super(mList, mContext);
		}
		@Override
		protected int getViewId() {
			return R.layout.measure_soil_layout;
		}
		@Override
		protected void setDate(View view, String t, ViewHolder viewHolder,
				int position) {
			
		}
	}
}
