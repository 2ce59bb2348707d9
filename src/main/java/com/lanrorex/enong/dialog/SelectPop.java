/*
 * Popup list of plain strings: initPop builds the window and the list, setDatas fills it, and a
 * click stores the string, copies it into the optional TextView and closes the popup. It keeps a
 * single choice only and has no id, so getSelect is the only result, and it stays null until the
 * first click.
 */
package com.lanrorex.enong.dialog;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.AbsAdapter;

import java.util.ArrayList;

public class SelectPop {

	private PopupWindow popWindow;
	private ArrayList<String> datas = null;
	private String selectTitle;
	private ListView listView;
	private TextView tv;

	public void initPop(Context mContext) {

		popWindow = new PopupWindow(mContext);
		// Sized to 70% of screen width and 40% of screen height, matching the other popups.
		popWindow.setWidth((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.7));
		popWindow
				.setHeight((int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.4));
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_layout,null);
		listView = (ListView) view.findViewById(R.id.pop_list);

		popWindow.setContentView(view);

		BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), BitmapFactory
				.decodeResource(mContext.getResources(), R.drawable.ic_pop_bg));

		popWindow.setBackgroundDrawable(drawable);
		
		// Focus and outside touch let a tap outside close the popup without a choice, which leaves
		// the previous selection in place.
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Uses the adapter item's toString, which for this String list is the item text
				// itself.
				selectTitle = parent.getItemAtPosition(position).toString();
				if(tv!=null)
					tv.setText(selectTitle);
				popWindow.dismiss();
			}
		});
		
	}

	/**
	 * Unlike the typed popups, this method has no null or empty check; the list goes to the
	 * adapter as is, and each call replaces the old adapter with a new one.
	 */
	public void setDatas(ArrayList<String> datas, Context mContext) {
		this.datas = datas;
		PopAdapter adapter = new PopAdapter(datas, mContext);
		listView.setAdapter(adapter);
	}

	public PopupWindow getPopupWindow() {

		return this.popWindow;

	}

	public String getSelect() {
		return selectTitle;
	}

	public void setBack(Drawable draw) {
		popWindow.setBackgroundDrawable(draw);
	}
	public void setWidth(int width){
		popWindow.setWidth(width);
	}
	
	public void setHeight(int height){
		popWindow.setHeight(height);
	}

	public void setTextView(TextView tv) {
		this.tv = tv;

	}

	private class PopAdapter extends AbsAdapter<String> {

		public PopAdapter(ArrayList<String> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.pop_item;
		}

		@Override
		protected void setDate(View view, String t,
				AbsAdapter<String>.ViewHolder viewHolder,
				int position) {
			// Rows show only the string, with no highlight for the selected row.
			TextView tv = (TextView) viewHolder.findView(view, R.id.pop_item);
			tv.setText(t);
		}
	}

}
