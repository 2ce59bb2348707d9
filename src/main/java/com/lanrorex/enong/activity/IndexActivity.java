/*
 * Launch screen that always ends at HomeActivity. On first use it hides the splash image, adds
 * area data to the database and shows a three-page guide pager. Tapping the last guide page clears
 * the first-use flag and moves on. On later launches it shows the splash image for one second
 * before moving on. Both paths end in the same Handler, which opens HomeActivity and finishes this
 * screen.
 */
package com.lanrorex.enong.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.db.DbUtils;
import com.lanrorex.enong.home.HomeActivity;
import com.lanrorex.enong.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends BaseActivity {
	private ImageView image;
	private ViewPager viewPager;

	/**
	 * Guide pages in display order; the last entry gets the click listener that ends the guide.
	 */
	private int[] rids = new int[] { R.drawable.pic_slash1,
			R.drawable.pic_slash2, R.drawable.pic_slash3 };
	private List<ImageView> images = new ArrayList<ImageView>();

	@Override
	public int setViewid() {
		return R.layout.activity_index_layout;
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
	public void initView() {
		image = getView(R.id.activity_guide_image);
		viewPager = getView(R.id.activity_guide_viewPager);

		if (SPUtils.isFirstUse(this)) {
			image.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			initImages();
			// Area data is added only on this first-use path, with the application context passed
			// to getDbUtils.
			DbUtils db = DbUtils.getDbUtils(this.getApplicationContext());
			db.addArea(this);
			viewPager.setAdapter(new GuideAdapter());
		} else {
			image.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	private void initImages() {
		for (int i = 0; i < rids.length; i++) {
			ImageView im = new ImageView(this);
			im.setScaleType(ImageView.ScaleType.CENTER_CROP);
			im.setImageResource(rids[i]);
			images.add(im);
			// Only the final page is clickable, so with three images only the third one finishes
			// the guide.
			if (i == rids.length - 1) {
				im.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is cleared before navigating, so the next launch takes the
						// splash path.
						SPUtils.setFirstUseFalse(IndexActivity.this);
						handler.sendEmptyMessage(1);
					}
				});
			}
		}
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Pages are the prebuilt ImageViews from images and are added and removed rather than
		 * recreated, so each position always shows the same view instance.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView im = images.get(position);
			container.addView(im);
			return im;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(images.get(position));
		}

	}

	/**
	 * Ignores the message value: both the delayed 0 and the tap's 1 lead to HomeActivity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(IndexActivity.this, HomeActivity.class);
			startActivity(intent);
			finish();
		}
	};
}
