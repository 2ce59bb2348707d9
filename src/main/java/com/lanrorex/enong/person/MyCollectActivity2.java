/*
 * Hosts a CollectionFragment in lin_collection and swaps it when one of two tab buttons is
 * pressed. Each swap builds a new fragment with an "id" argument, 1 for btn_shop and 2 for
 * btn_zhishi, and replaces whatever fragment is already there. initView starts with id 2, the same
 * content btn_zhishi shows. After each press, the pressed button gets the pic_xuanzhong background
 * with white text and the other gets pic_weixuan with black text. The header title follows the
 * "isCollect" intent extra.
 */
package com.lanrorex.enong.person;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.jalberel.enong.bean.BeanCollecShop;
import com.jalberel.enong.bean.BeanCollection;
import com.jalberel.enong.fragment.CollectionFragment;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;

public class MyCollectActivity2 extends BaseActivity implements View.OnClickListener{

	private BackHeaderView headerView;
	private ArrayList<String> mDatas;
	private boolean isCollect = true;
	private int pageIndex = 1;
	private int pageIndex2 = 1;
	private HttpHandler<String> handler;
	private ArrayList<BeanCollection> zhiShiList = new ArrayList<>();//知识管理显示
	private ArrayList<BeanCollecShop> shopList = new ArrayList<>();//商店收藏显示
	private boolean isShop = false;
	private Button btn_shop,btn_zhishi;
	private boolean isZhiShi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTitle changes the header only if headerView is already set when onCreate reaches this
		// line.
		isCollect=getIntent().getBooleanExtra("isCollect", true);
		setTitle();
	}
	@Override
	public int setViewid() {
		return R.layout.activity_my_collect_layout2;
	}

	@Override
	public void initView() {
		btn_shop = (Button) getView(R.id.btn_shop);
		btn_zhishi = (Button) getView(R.id.btn_zhishi);
		btn_shop.setOnClickListener(this);
		btn_zhishi.setOnClickListener(this);
		
		headerView=(BackHeaderView)getView(R.id.activity_my_collect_header);
		mDatas=new ArrayList<>();
		for(int i=0;i<10;i++){
			mDatas.add("");
		}
		// The first fragment gets id 2, the same argument btn_zhishi sends, so the starting
		// content matches what pressing btn_zhishi shows.
		CollectionFragment fragment = new CollectionFragment();
		FragmentManager manager2 = getSupportFragmentManager();
		FragmentTransaction transaction = manager2.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putInt("id",2 );
		fragment.setArguments(bundle );
		// replace removes any fragment already in lin_collection, so only one collection list is
		// shown at a time.
		transaction.replace(R.id.lin_collection, fragment);
		transaction.commit();
	}
	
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
	@Override
	public void onClick(View v) {
		FragmentManager manager2;
		FragmentTransaction transaction;
		CollectionFragment fragment;
		switch (v.getId()) {
		// Each press creates a new fragment even when the same tab is pressed again, so its
		// content is rebuilt from the start.
		case R.id.btn_shop:
			btn_shop.setBackgroundResource(R.drawable.pic_xuanzhong);
			btn_shop.setTextColor(Color.WHITE);
			btn_zhishi.setBackgroundResource(R.drawable.pic_weixuan);
			btn_zhishi.setTextColor(Color.BLACK);
			fragment = new CollectionFragment();
			manager2 = getSupportFragmentManager();
			transaction = manager2.beginTransaction();
			Bundle bundle = new Bundle();
			// id 1 selects the fragment's shop content, and id 2 selects the other tab's content.
			bundle.putInt("id",1 );
			fragment.setArguments(bundle );
			transaction.replace(R.id.lin_collection, fragment);
			transaction.commit();
			break;
		case R.id.btn_zhishi:
			btn_shop.setBackgroundResource(R.drawable.pic_weixuan);
			btn_shop.setTextColor(Color.BLACK);
			btn_zhishi.setBackgroundResource(R.drawable.pic_xuanzhong);
			btn_zhishi.setTextColor(Color.WHITE);
			fragment = new CollectionFragment();
			manager2 = getSupportFragmentManager();
			transaction = manager2.beginTransaction();
			Bundle bundle2 = new Bundle();
			bundle2.putInt("id",2 );
			fragment.setArguments(bundle2 );
			transaction.replace(R.id.lin_collection, fragment);
			transaction.commit();
			break;
		default:
			break;
		}
	}
	
}
