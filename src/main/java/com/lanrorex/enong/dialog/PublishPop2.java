/*
 * Same popup-list picker as PublishPop, but for BeanNongjiLeiXing items and without tracking the
 * clicked position. initPop must run before any other call, and setDatas fills the list and
 * presets mId from the first item. Single-mode clicks set the title and id, update the optional
 * TextView and close the popup. Multi-mode clicks toggle the item in selectedBeans and leave the
 * popup open, and getId then returns the comma-joined ids of that selection.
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

import com.jalberel.enong.bean.BeanNongjiLeiXing;
import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.AbsAdapter;

import java.util.ArrayList;
import java.util.List;

public class PublishPop2 {

	private PopupWindow popWindow;
	private Context context;
	private ArrayList<BeanNongjiLeiXing> datas = null;
	private String selectTitle;
	private ListView listView;
	private PopAdapter adapter;
	private TextView tv;
	private int mId;//选中项的id
	private boolean isMutiSelected = false;
	private List<BeanNongjiLeiXing> selectedBeans = new ArrayList<BeanNongjiLeiXing>();

	/**
	 * Gives "4" in single mode, "4,9" in multi mode, and "" in multi mode when nothing is
	 * selected.
	 */
	public String getId() {
		return isMutiSelected? getSelectedIds() : String.valueOf(mId);
	}

	public void initPop(Context mContext) {

		popWindow = new PopupWindow(mContext);
		context = mContext;
		// Sized to 70% of screen width and 40% of screen height, so a 720x1280 screen gives
		// 504x512 pixels.
		popWindow.setWidth((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.7));
		popWindow
				.setHeight((int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.4));
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_layout,null);
		listView = (ListView) view.findViewById(R.id.pop_list);

		popWindow.setContentView(view);

		BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), BitmapFactory
				.decodeResource(mContext.getResources(), R.drawable.ic_pop_bg));

		popWindow.setBackgroundDrawable(drawable);
		
		// With focus and outside touch on, tapping outside the popup dismisses it.
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BeanNongjiLeiXing type = (BeanNongjiLeiXing) parent.getItemAtPosition(position);
				if (isMutiSelected) {
					// The toggle uses List contains and remove, so it follows the item's equals;
					// each click moves one item into or out of the selection.
					if (isSelected(type)) {
						selectedBeans.remove(type);
					} else {
						selectedBeans.add(type);
					}
					if (tv != null)
						tv.setText(getSelectedString());
				} else {
					selectTitle = type.getTitle();
					if (tv != null)
						tv.setText(selectTitle);
	
					// The type id is turned into text and parsed back to an int; a value that is
					// not a whole number throws NumberFormatException here.
					mId = Integer.parseInt(type.getTypeid()+"");
					
					popWindow.dismiss();
				}
				
				// Refreshes the rows so the highlight follows selectedBeans.
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		});
		
	}
	
	
	private boolean isSelected(BeanNongjiLeiXing type) {
		return selectedBeans.contains(type);
	}
	
	public void setMutiSelect(boolean isMutiSelect) {
		this.isMutiSelected = isMutiSelect;
	}


	public String getSelectedString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < selectedBeans.size(); i++) {
			if (i != 0)
				sb.append(",");
			sb.append(selectedBeans.get(i).getTitle());
		}
		return sb.toString();
	}

	/**
	 * Lists the ids in click order, separated by commas, with no trailing comma.
	 */
	public String getSelectedIds() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < selectedBeans.size(); i++) {
			if (i != 0)
				sb.append(",");
			sb.append(selectedBeans.get(i).getTypeid());
		}
		return sb.toString();
	}
	

	public void setDatas(ArrayList<BeanNongjiLeiXing> datas, Context mContext) {
		// A null or empty list is ignored; the same parse as in the click handler sets the default
		// id.
		if (datas != null && !datas.isEmpty()) {
			mId = Integer.parseInt((datas.get(0).getTypeid()+""));
			this.datas = datas;
			adapter = new PopAdapter(datas, mContext);
			listView.setAdapter(adapter);
		}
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

	private class PopAdapter extends AbsAdapter<BeanNongjiLeiXing> {

		public PopAdapter(ArrayList<BeanNongjiLeiXing> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.pop_item;
		}

		@Override
		protected void setDate(View view, BeanNongjiLeiXing t,
				AbsAdapter<BeanNongjiLeiXing>.ViewHolder viewHolder,
				int position) {
			TextView tv = (TextView) viewHolder.findView(view, R.id.pop_item);
			tv.setText(t.getTitle());
			
			// The highlight reflects multi-select picks only.
			if(isSelected(t)) {
				tv.setBackgroundColor(context.getResources().getColor(R.color.color_eeeeee));
			} else {
				tv.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		}
	}

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

}
