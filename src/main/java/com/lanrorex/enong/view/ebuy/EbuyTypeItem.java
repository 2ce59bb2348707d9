/*
 * A sort-option header that cycles between two arrow states on each tap and reports the state to
 * an ITBuyTypeClickListener. clickCount drives everything. The first tap shows the indicator view
 * and turns the label red. Odd counts select the up arrow and report false, and even counts select
 * the down arrow and report true. removeStatus restores the untapped look so that a sibling can be
 * highlighted instead.
 */
package com.lanrorex.enong.view.ebuy;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.it.ITBuyTypeClickListener;

public class EbuyTypeItem extends RelativeLayout implements View.OnClickListener {

	private Context mContext;
	private TextView name;
	private View view;
	/**
	 * Label color that removeStatus restores.
	 */
	private int gray = Color.rgb(0x66, 0x66, 0x66);
	private int clickCount;
	private ITBuyTypeClickListener listener;
	private ImageButton iv1;
	private ImageButton iv2;

	public EbuyTypeItem(Context context) {
		this(context, null);
	}

	public EbuyTypeItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	
	public EbuyTypeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.ebuy_title_item, this);

		setBackgroundResource(R.drawable.ic_white_bg);
		this.setOnClickListener(this);
		name = (TextView) findViewById(R.id.textview1);
		view = findViewById(R.id.view1);
		view.setVisibility(View.GONE);
		iv1 = (ImageButton) findViewById(R.id.ib_ebuy_up);
		iv2 = (ImageButton) findViewById(R.id.ib_ebuy_down);
	}

	@Override
	public void onClick(View v) {
		// Trace: taps 1, 2 and 3 give up/false, down/true and up/false; only tap 1 changes the
		// indicator and the text color.
		clickCount++;

		if (clickCount == 1) {
			view.setVisibility(View.VISIBLE);
			name.setTextColor(Color.RED);
		}

		if (clickCount % 2 == 0) {
			iv2.setSelected(true);
			iv1.setSelected(false);

			if (listener != null)
				listener.Click(this, true);
		} else {
			iv2.setSelected(false);
			iv1.setSelected(true);

			if (listener != null)
				listener.Click(this, false);
		}
	}

	public void removeStatus() {
		// Resetting the count to 0 makes the next tap count as the first again, so the highlight
		// comes back.
		clickCount = 0;
		view.setVisibility(View.GONE);
		name.setTextColor(gray);
		iv1.setSelected(false);
		iv2.setSelected(false);
	}

	public void setClickListener(ITBuyTypeClickListener listener) {
		this.listener = listener;
	}

	public void setName(String name2) {
		name.setText(name2);
		// For the label "品牌" both arrows are hidden, though taps still change clickCount and call
		// the listener.
		if ("品牌".equals(name2)) {
			hideArrow();
		}
	}

	private void hideArrow() {
		iv1.setVisibility(View.GONE);
		iv2.setVisibility(View.GONE);
	}
}
