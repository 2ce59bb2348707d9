/*
 * Hosts the friend list as a fragment in the fl_friend_list container, under a header with an add
 * icon on its right. initData creates the fragment manager and one FriendListFragment and shows
 * it. Checking rb_friend1 in the radio group shows that same fragment again if it is not visible.
 */
package com.lanrorex.enong.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.jalberel.enong.fragment.FriendListFragment;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.widget.BackHeaderView;

	/**
	 * <p>Title: FriendActivity</p>
	 * <p>
	 * Description: 好友列表Activity
	 * </p>
	 */
public class FriendActivity extends BaseActivity
{
	private BackHeaderView view;

	private FriendListFragment flf = null;

	private FragmentManager manager = null;

	private RadioGroup rg = null;

	

	@Override
    public int setViewid()
    {
	    return R.layout.activity_home_friend;
    }

	@Override
    public void initView()
    {
		rg = (RadioGroup) getView(R.id.rg_friend);
		view = (BackHeaderView) getView(R.id.head_id);
		view.setRightDrawable(R.drawable.ic_white_add);
		
		//切换标签时显示对应的列表
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.rb_friend1:
					// flf is only assigned in initData, so this branch expects initData to have
					// run before a tab can be checked.
					if(!flf.isVisible()){
						setFragment(flf);
					}
					break;
				}
			}
		});
    }

	@Override
    public void initData()
    {
	    manager = getSupportFragmentManager();
	    flf = new FriendListFragment();
	    setFragment(flf);
    }

	@Override
    public void requestData()
    {
	    
    }

	@Override
    public void destroyResouce()
    {
	    
    }
	
	/**
	 * 
	 * @param fragment 将Fragment显示在Activity中
	 */
	private void setFragment(Fragment fragment){
		// replace removes whatever fragment sits in fl_friend_list and adds the given one; commit
		// schedules the change rather than applying it at once.
		FragmentTransaction ft= manager.beginTransaction();
		ft.replace(R.id.fl_friend_list, fragment);
		ft.commit();
	}
}
