/*
 * Header bar inflated from header_layout, with left, middle and right text views over a background
 * layout. Attributes from the headerView styleable set the texts, colours, icons and background
 * during construction, and public setters change the middle and right parts later. Tapping the
 * left view finishes the hosting Activity.
 */
package com.lanrorex.enong.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrorex.enong.R;

/**
 * 头部公共view
 */
public class BackHeaderView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Kept for loading drawables and for casting to Activity when the left view is tapped.
	 */
	private Context mContext;
	private TextView tv_left, tv_right, tv_middle;
	private RelativeLayout layout;

	/**
	 * Fallbacks for colour attributes: opaque black for text, opaque white for the background.
	 */
	private static final int DEFAULT_TEXT_COLOR = 0xFF000000;
	private static final int DEFAULT_BG_COLOR = 0xFFFFFFFF;

	public BackHeaderView(Context context) {
		super(context);
		init(context);
	}

	public BackHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * init runs before the attributes are read because the switch writes into the views that init
	 * looks up.
	 */
	public BackHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.headerView, defStyle, 0);
		// Only attributes that were actually set are visited, so unset ones keep the header_layout
		// defaults.
		int count = a.getIndexCount();
		for (int i = 0; i < count; i++) {
			int index = a.getIndex(i);
			// 按 headerView 属性下标处理
			switch (index) {
			// There is no break here, so control falls through to case 0 and the left text is also
			// set from attribute 0. setBounds is needed because setCompoundDrawables draws at the
			// drawable's own bounds.
			case 1:
				Drawable darwable = a.getDrawable(index);
				if (darwable != null) {
					darwable.setBounds(0, 0, darwable.getIntrinsicWidth(), darwable.getIntrinsicHeight());
					tv_left.setCompoundDrawables(darwable, null, null, null);
				}
			case 0:
				// This reads attribute 0 by a fixed index rather than through index, so it still
				// works when reached by fall-through from case 1.
				tv_left.setText(a.getString(0));
				break;

			case 2:
				tv_left.setTextColor(a.getColor(index, DEFAULT_TEXT_COLOR));
				break;

			case 3:
				tv_middle.setText(a.getString(index));
				break;

			case 4:
				tv_middle.setTextColor(a.getColor(index, DEFAULT_TEXT_COLOR));
				break;
			case 5:
				// getText keeps any styling in the string resource, while the other text cases use
				// getString.
				tv_right.setText(a.getText(index));
				break;
			case 6:
				Drawable darwable2 = a.getDrawable(index);
				if (darwable2 != null) {
					darwable2.setBounds(0, 0, darwable2.getIntrinsicWidth(), darwable2.getIntrinsicHeight());
					// The XML right icon goes in the start slot of tv_right, while
					// setRightDrawable puts its icon in the end slot.
					tv_right.setCompoundDrawables(darwable2, null, null, null);
				}
				break;
			case 7:
				tv_right.setTextColor(a.getColor(index, DEFAULT_TEXT_COLOR));
				break;
			case 8:
				layout.setBackgroundColor(a.getColor(index, DEFAULT_BG_COLOR));
				break;
			}
		}
		// Recycled only after every attribute has been read.
		a.recycle();
	}

	private void init(Context context) {
		mContext = context;
		// attachToRoot true makes the inflated views children of this header, which the
		// findViewById calls below depend on.
		LayoutInflater.from(context).inflate(R.layout.header_layout, this, true);
		layout = (RelativeLayout) findViewById(R.id.header_bg);
		tv_left = (TextView) findViewById(R.id.header_left);
		tv_right = (TextView) findViewById(R.id.header_right);
		tv_middle = (TextView) findViewById(R.id.header_middle);
		// Only the left view is wired here; the right view's click handling comes from
		// setRightClickListener.
		tv_left.setOnClickListener(this);
	}

	public void setRightClickListener(OnClickListener listener) {
		tv_right.setOnClickListener(listener);
	}

	public void setRightText(String text) {
		tv_right.setText(text);
	}

	public void setRightColor(int color) {
		tv_right.setTextColor(color);
	}

	/**
	 * 设置右边按钮
	 * 
	 * @param drawable_id
	 *            资源id
	 */
	public void setRightDrawable(int drawable_id) {
		// Bounds come from the drawable's minimum size. Passing null for the other slots clears
		// any icon set from XML.
		Drawable drawable = mContext.getResources().getDrawable(drawable_id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_right.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * 设置右边的显示
	 * 
	 * @param visibility
	 */
	public void setRightVisibility(int visibility) {
		tv_right.setVisibility(visibility);
	}

	/**
	 * 设置标题文字
	 * 
	 * @param text
	 */
	public void setMiddleText(String text) {
		tv_middle.setText(text);
	}

	/**
	 * 设置左边的显示
	 * 
	 * @param visibility
	 */
	public void setLeftVisibility(int visibility) {
		tv_left.setVisibility(visibility);
	}

	public View getRightView() {
		return tv_right;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			((Activity) mContext).finish();
			break;

		default:
			break;
		}
	}

}
