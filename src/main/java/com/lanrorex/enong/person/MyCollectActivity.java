/*
 * Shows either a favourites list or a messages list, chosen by the boolean "isCollect" intent
 * extra (default true). Tapping any row opens CollectDetailActivity and passes the same flag on.
 * The list is bound to an empty mDatas through an adapter whose setDate does nothing, and initData
 * and requestData load nothing, so this class adds no rows.
 */
package com.lanrorex.enong.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.widget.BackHeaderView;

import java.util.ArrayList;

public class MyCollectActivity extends BaseActivity{

	private BackHeaderView headerView;
	private PullToRefreshListView pListView; 
	private ArrayList<String> mDatas;
	private boolean isCollect=true;
	/**
	 * isCollect is read after super.onCreate. setTitle changes the header only if headerView has
	 * already been assigned by then; otherwise the title stays as the layout defines it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCollect=getIntent().getBooleanExtra("isCollect", true);
		setTitle();
	}
	@Override
	public int setViewid() {
		return R.layout.activity_my_collect_layout;
	}

	@Override
	public void initView() {
		headerView=(BackHeaderView)getView(R.id.activity_my_collect_header);
		mDatas=new ArrayList<>();
		pListView=(PullToRefreshListView)getView(R.id.activity_my_collect_pListView);
		pListView.setAdapter(new AbsAdapter<String>(mDatas, this) {

			@Override
			protected int getViewId() {
				return R.layout.collect_list_item;
			}

			@Override
			protected void setDate(View view, String t, ViewHolder viewHolder,
					int position) {
				
			}
		});
		pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyCollectActivity.this,CollectDetailActivity.class);
				intent.putExtra("isCollect", isCollect);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Does nothing while headerView is null. Otherwise true selects the collect title and false
	 * selects the message title.
	 */
	private void setTitle(){
		if (headerView!=null) {
			if(isCollect){
				headerView.setMiddleText("我的收藏");
			}else{
				headerView.setMiddleText("我的消息");
			}
		}
	}
	@Override
	public void initData() {
		
	}

	@Override
	public void requestData() {
		
	}

	@Override
	public void destroyResouce() {
		
	}
	
}
