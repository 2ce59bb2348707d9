/*
 * A vertical result card that inflates its own layout and shows four text fields. Every
 * constructor chains to the three-argument one, so the children are always bound before setData
 * can be called.
 */
package com.lanrorex.enong.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrorex.enong.R;

public class MessureResultView extends LinearLayout {
	private TextView id, result, fenqin, suggest;

	public MessureResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.messure_result_view, this);
		setOrientation(LinearLayout.VERTICAL);
		id = (TextView) findViewById(R.id.tv_serid);
		result = (TextView) findViewById(R.id.tv_result);
		fenqin = (TextView) findViewById(R.id.tv_peifang);
		suggest = (TextView) findViewById(R.id.tv_suggest);
	}

	public MessureResultView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MessureResultView(Context context) {
		this(context, null);
	}

	/**
	 * Sets all four texts in a single call; the fenxi argument goes to the view bound as fenqin.
	 */
	public void setData(String id, String result, String fenxi, String suggest) {
		this.id.setText(id);
		this.result.setText(result);
		this.fenqin.setText(fenxi);
		this.suggest.setText(suggest);
	}
}
