/*
 * Shows a swipeable, zoomable gallery of images whose relative paths arrive comma-separated in the
 * "pics" extra. initData splits the string, and initImageViews builds one TouchImageView per path
 * and starts loading each one. An inline PagerAdapter then hands these prebuilt views to the
 * ViewPager by position. All views are created once up front and are only added to or removed from
 * the container as pages change.
 */
package com.lanrorex.enong.home;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.widget.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class ShowImagesActivity extends BaseActivity {
	private ViewPager viewPager;

	/**
	 * One view per page. The list index equals the pager position, so getCount and instantiateItem
	 * read it directly.
	 */
	private List<TouchImageView> tImageViews = new ArrayList<TouchImageView>();

	private String pics = "";

	@Override
	public int setViewid() {
		return R.layout.activity_show_images_layout;
	}

	@Override
	public void initView() {
		viewPager = (ViewPager) getView(R.id.activity_show_images_viewPager);
	}

	@Override
	public void initData() {
		pics = getIntent().getStringExtra("pics");
		// Example: "a.jpg,b.jpg" gives two pages, and an empty string gives a single entry with an
		// empty path.
		String[] picArr = pics.split(",");
		initImageViews(picArr);
viewPager.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the view itself as the page key, so an identity check is
				// enough.
				return arg0 == arg1;
			}
			
			@Override
			public int getCount() {
				return tImageViews.size();
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TouchImageView imageView = tImageViews.get(position);
				container.addView(imageView);
				return imageView;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// The view stays in tImageViews, so the same instance is added again if the page
				// is revisited.
				container.removeView(tImageViews.get(position));
			}
		});
	}

	private void initImageViews(String[] picArr) {
		if(picArr!=null){
			TouchImageView touchImageView ;
			for (int i = 0; i < picArr.length; i++) {
				touchImageView = new TouchImageView(this);
				// Scales the image down to fit without cropping and never enlarges it.
				touchImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				ViewPager.LayoutParams params = new ViewPager.LayoutParams();
				params.height = ViewPager.LayoutParams.MATCH_PARENT;
				params.width = ViewPager.LayoutParams.MATCH_PARENT;
				touchImageView.setLayoutParams(params);
				// Each path is relative and is prefixed with the server base address.
				ImageLoaderUtils.displayPic("http://agri-service.example/"+picArr[i], touchImageView);
				tImageViews.add(touchImageView);
			}
		}
	}

	@Override
	public void requestData() {
	}

	@Override
	public void destroyResouce() {
	}

}
