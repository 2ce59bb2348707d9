/*
 * Row inflated from custom_line_view, made of a text view and an image button that toggles an open
 * or closed state. Each tap swaps the button between up and down arrow images and passes the new
 * state to an optional listener. setColse returns the row to closed without telling the listener,
 * and setVi shows or hides the clv_bottom section.
 */
package com.lanrorex.enong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.utils.DensityUtil;

public class CustomLineView extends RelativeLayout {

	private TextView textView;
	private ImageButton button;
	/**
	 * false means closed, shown with the down arrow.
	 */
	private boolean isOpen = false;
	private OnClickOpenListener mListener;
	private RelativeLayout layout=null;

	public CustomLineView(Context context) {
		super(context);
		init(context);
	}

	public CustomLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_line_view, this, true);
		textView = (TextView) findViewById(R.id.custom_line_view_textview);
		button = (ImageButton) findViewById(R.id.custom_line_view_imagebutton);
		layout=(RelativeLayout)findViewById(R.id.clv_bottom);

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the state and its image together, so after the first tap isOpen is true
				// and the up arrow shows.
				if (!isOpen) {
					button.setImageResource(R.drawable.ic_blue_up);
					isOpen = true;
				} else {
					button.setImageResource(R.drawable.ic_blue_down);
					isOpen = false;
				}
				// The listener gets the value after the flip.
				if (mListener != null) {
					mListener.onClickOpen(isOpen);
				}
			}
		});
	}

	public void setTextPaddingLeft(int left) {
		// left is given in dp and converted to pixels; the other three paddings are set to 0.
		textView.setPadding(DensityUtil.dip2px(getContext(), left), 0, 0, 0);
	}

	public void setHint(String text) {
		textView.setHint(text);
	}

	public void setTextGravity(int gre) {
		textView.setGravity(gre);
	}

	public void setButtonEnabled(boolean enabled) {
		button.setEnabled(enabled);
	}

	/**
	 * 改成默认关闭状态
	 */
	public void setColse() {
		// Unlike a tap, this does not call the listener.
		button.setImageResource(R.drawable.ic_blue_down);
		isOpen = false;
	}

	public void setText(String text) {
		textView.setText(text);
	}
	
	public TextView getView(){
		return textView;
	}

	public interface OnClickOpenListener {
		public void onClickOpen(boolean isOpen);
	}

	public void setOnClickOpenListener(OnClickOpenListener listener) {
		mListener = listener;
	}

	public String getText() {
		// The text view's content is converted to a plain String, dropping any styling.
		return textView.getText().toString();
	}

	public void setVi(int visable) {
		// The visibility applies only to the clv_bottom section, not to the whole row.
		layout.setVisibility(visable);

	}
}
