/*
 * Adds one full-width image of the ic_blue_line drawable, pinned to the layout's bottom edge, as
 * soon as the layout is constructed; children inflated from XML are added after it, so they draw
 * on top of it.
 */
package com.lanrorex.enong.view.person;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrorex.enong.R;

public class LineRelativeLayout extends RelativeLayout {

	public LineRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		
		ImageView v_l=new ImageView(context);
		// FIT_XY stretches the drawable to the full width that MATCH_PARENT gives the image.
		v_l.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams params_l=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params_l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		v_l.setImageResource(R.drawable.ic_blue_line);
		v_l.setLayoutParams(params_l);
		
		addView(v_l);
	}
}
