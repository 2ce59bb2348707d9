/*
 * TextView whose text is drawn anti-aliased with a line through it.
 */
package com.lanrorex.enong.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class LineTextView extends TextView {

	public LineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LineTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// setFlags replaces all paint flags with these two. Only this constructor sets them; the
		// one-argument constructor gets them through it, but a direct three-argument call does
		// not.
		this.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
	}

	public LineTextView(Context context) {
		this(context, null);
	}

}
