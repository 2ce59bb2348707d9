/*
 * Pager whose pages are the given ImageViews themselves. instantiateItem adds the view at a
 * position to the container and returns it as the page key, destroyItem removes it, and
 * isViewFromObject compares by identity.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 图片翻页，每页一个给定的 ImageView
 */
public class PicPagerAdapter extends PagerAdapter {

	private ArrayList<ImageView> list = new ArrayList<ImageView>();

	/**
	 * Swaps the list by reference and refreshes the pager. Each ImageView can have only one
	 * parent, so it must not be attached elsewhere when its page is created.
	 */
	public void SetList(ArrayList<ImageView> list, Context context) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
