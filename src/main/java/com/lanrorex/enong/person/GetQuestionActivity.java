/*
 * Hosts three tabbed fragments in one frame. The question list is created with the activity, and
 * the other two are created on their first tab tap and reused afterwards. Each tab is a
 * LinearLayout whose first child is a label and whose second is an indicator. changeStatus
 * highlights the tapped tab and hides the others' indicators, and setFragment swaps the frame's
 * content. The fragment manager is fetched in setViewid, so that call must happen before initView
 * shows the first fragment.
 */
package com.lanrorex.enong.person;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalberel.enong.fragment.ExpertFragment;
import com.jalberel.enong.fragment.MyQuestionFragment;
import com.jalberel.enong.fragment.OfBookFragment;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;

/**
 * 我的提问
 */
public class GetQuestionActivity extends BaseActivity implements View.OnClickListener {
	private MyQuestionFragment f1 = new MyQuestionFragment();
	private ExpertFragment f2 = null;
	private OfBookFragment f3 = null;
	private FragmentManager manager;
	private LinearLayout l1, l2, l3;

	@Override
	public int setViewid() {
		manager = getSupportFragmentManager();
		return R.layout.activity_my_question;
	}

	@Override
	public void initView() {
		l1 = (LinearLayout) getView(R.id.ll_id1);
		l2 = (LinearLayout) getView(R.id.ll_id2);
		l3 = (LinearLayout) getView(R.id.ll_id3);
		l1.setOnClickListener(this);
		l2.setOnClickListener(this);
		l3.setOnClickListener(this);
		setFragment(f1);

	}
	/**
	 * 变换fragment显示
	 */
	private void setFragment(Fragment fragment) {
		// Tapping the tab that is already shown does no transaction, so that fragment is not
		// replaced again.
		if (!fragment.isVisible()) {
			FragmentTransaction ft = manager.beginTransaction();
			ft.replace(R.id.frameLayout, fragment);
			ft.commit();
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

	/**
	 * The first argument is the selected tab, and the order of the other two does not matter. Each
	 * tab needs a TextView at child 0 and an indicator at child 1, or the cast or lookup fails.
	 */
	private void changeStatus(LinearLayout l1, LinearLayout l2, LinearLayout l3) {
		TextView tv = (TextView) l1.getChildAt(0);
		tv.setTextColor(getResources().getColor(R.color.c333));
		View view = l1.getChildAt(1);
		view.setVisibility(View.VISIBLE);
		TextView tv1 = (TextView) l2.getChildAt(0);
		tv1.setTextColor(getResources().getColor(R.color.c666));
		l2.getChildAt(1).setVisibility(View.GONE);
		TextView tv2 = (TextView) l3.getChildAt(0);
		tv2.setTextColor(getResources().getColor(R.color.c666));
		l3.getChildAt(1).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_id1:
			changeStatus(l1, l2, l3);
			setFragment(f1);
			break;
		case R.id.ll_id2:
			changeStatus(l2, l1, l3);
			if (f2 == null) {
				f2 = new ExpertFragment();
			}
			setFragment(f2);
			break;
		case R.id.ll_id3:
			changeStatus(l3, l2, l1);
			if (f3 == null) {
				f3 = new OfBookFragment();
			}
			setFragment(f3);
			break;
		default:
			break;
		}
	}
}
