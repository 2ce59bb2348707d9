/*
 * Pages through a caller-supplied list of views in a ViewPager, with a row of radio-button dots
 * overlaid as a page indicator. setShowViews copies the views, rebuilds one dot per page,
 * refreshes the adapter, optionally starts auto-scroll and wires item clicks. Auto-scroll runs on
 * a java.util.Timer thread that advances the shared curPage and sends a message to a Handler,
 * which moves the pager on the thread that built the view. Selecting a page, by swipe or by timer,
 * checks the dot at the same index. Detaching from the window stops the timer, and reattaching
 * restarts it if it was running.
 */
package com.lanrorex.enong.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lanrorex.enong.R;
import com.lanrorex.enong.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollViewPager extends FrameLayout {

	private ViewPager viewPager;
	private RadioGroup radioGroup = null;
	private RelativeLayout layout = null;
	private MyPagerAdapter adapter = null;
	private onPagerItemClickListener mListener = null;

	/**
	 * The adapter reads this list directly, so it only changes in setShowViews, followed by
	 * notifyDataSetChanged.
	 */
	private List<View> imageViews = new ArrayList<View>();

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Index of the page the pager should show; the timer task and setCurPage write it, and the
	 * handler reads it.
	 */
	private int curPage = 0;
	private Timer timer;

	private void init(Context context) {
		viewPager = new ViewPager(context);
		layout = new RelativeLayout(context);
		radioGroup = new RadioGroup(context);
		radioGroup.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		radioGroup.setGravity(Gravity.CENTER_VERTICAL);
		radioGroup.setPadding(0, 0, 10, 5);
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		// The dots start at the bottom-right corner of the overlay; setIndicatorPos can move them
		// later.
		setIndicatorPos(Gravity.RIGHT | Gravity.BOTTOM);
		layout.addView(radioGroup);
		// The pager is added before the overlay, so the dots are drawn over the pages.
		addView(viewPager);
		addView(layout);

		adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		// This relies on one dot per page at the same index; RadioGroup unchecks the previously
		// checked dot.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				((RadioButton) radioGroup.getChildAt(arg0)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}

	/**
	 * gre takes Gravity flags and is applied to the overlay's RelativeLayout, which positions the
	 * RadioGroup inside it.
	 */
	public void setIndicatorPos(int gre) {
		if (layout != null) {
			layout.setGravity(gre);
		}
	}

	public void setOnPagerItemClickListener(onPagerItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Runs only from setShowViews, so a listener must be set before the views are supplied for
	 * clicks to reach it.
	 */
	private void setItemClick() {
		if (mListener != null) {
			for (int i = 0; i < imageViews.size(); i++) {
				// Copied into finals so each click reports its own index and view, not the loop's
				// last values.
				final int position = i;
				final View item = imageViews.get(i);
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onPagerItemClick(position, item);
					}
				});
			}
		}
	}

	/**
	 * Any running timer is cancelled first so repeated calls do not stack; the first tick comes
	 * after 4000 ms, then one every 5000 ms.
	 */
	private void setAutoScroll() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (AutoScrollViewPager.this) {
					// Wraps past the last page; with 3 pages curPage goes 1, 2, 0, 1.
					curPage++;
					if (curPage >= imageViews.size()) {
						curPage = 0;
					}
					// The timer thread does not touch the pager itself; the handler moves it on
					// the thread that created the handler.
					handler.sendEmptyMessage(0);
				}
			}
		}, 4000, 5000);
	}

	public void stopScroll() {
		if (timer != null) {
			timer.cancel();
			// Nulling the field lets onDetachedFromWindow tell whether scrolling was active.
			timer = null;
		}
	}

	private boolean resumeScroll = false;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the timer so it no longer posts page changes for this view.
		resumeScroll = timer != null;
		// resumeScroll is read before this call because stopScroll sets timer to null.
		stopScroll();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The restart creates a new timer, so the 4-second first delay starts again.
		if (resumeScroll) {
			resumeScroll = false;
			setAutoScroll();
		}
	}

	/**
	 * Only the index changes and the pager does not move; the next timer tick advances from here,
	 * so after setCurPage(1) the tick shows page 2.
	 */
	public void setCurPage(int page) {
		curPage = page;
	}

	/**
	 * Each dot is 6 dp square with a 10 px left margin, and dots are not clickable, so only page
	 * changes check them.
	 */
	private void setRadioButton(int count) {
		radioGroup.removeAllViews();
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) DensityUtil.dp2px(getResources(), 6f),
				(int) DensityUtil.dp2px(getResources(), 6f));
		params.setMargins(10, 0, 0, 0);
		for (int i = 0; i < count; i++) {
			// The dot is inflated without a parent, so its layout params are set explicitly; all
			// dots share one params object.
			RadioButton rb = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.indicator_layout, null);
			rb.setLayoutParams(params);
			rb.setClickable(false);
			radioGroup.addView(rb);
		}
		if (count>0) {
			// A saved index past the new count falls back to the first page, e.g. curPage 4 with 3
			// dots checks dot 0.
			if (curPage >= count) {
				curPage = 0;
			}
			((RadioButton)radioGroup.getChildAt(curPage)).setChecked(true);
		}
	}

	/**
	 * 展示图片
	 * 
	 * @param lists
	 */
	public void setShowViews(List<? extends View> lists, boolean isAutoScoll) {
		// A null list leaves the current pages in place; an empty list clears both the pages and
		// the dots.
		if (lists != null) {
			imageViews.clear();
			imageViews.addAll(lists);
			setRadioButton(lists.size());
			adapter.notifyDataSetChanged();
			if (isAutoScoll) {
				setAutoScroll();
			}
			setItemClick();
		}
	}

	/**
	 * Every message, whatever its contents, moves the pager to the current curPage.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(curPage);
		};
	};

	/**
	 * Each page is the stored view itself, which also serves as its key in isViewFromObject.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The same view instance is reattached each time its page is created, and destroyItem
			// detaches it.
			final View view = imageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface onPagerItemClickListener {
		public void onPagerItemClick(int position, View item);
	}

}
