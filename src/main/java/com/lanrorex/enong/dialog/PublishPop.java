/*
 * Popup list of BeanType items that writes the user's choice into an optional TextView. initPop
 * must run first, because it creates the window and the list that every other method uses;
 * setDatas then fills the list. In single mode a click records the title, position and type id and
 * closes the popup. In multi mode each click toggles the item in selectedBeans and the popup stays
 * open. getId hides the mode by returning either mId or the comma-joined ids of the selection.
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

import com.jalberel.enong.bean.BeanType;
import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.AbsAdapter;

import java.util.ArrayList;
import java.util.List;

public class PublishPop {

	private PopupWindow popWindow;
	private Context context;
	private ArrayList<BeanType> datas = null;
	private String selectTitle;
	private ListView listView;
	private PopAdapter adapter;
	private TextView tv;
	private int mId;//选中项的id
	private int pid;//选中项的position
	private boolean isMutiSelected = false;
	private List<BeanType> selectedBeans = new ArrayList<BeanType>();

	/**
	 * Single mode gives the last picked id, or the first item's id after setDatas if nothing was
	 * clicked. Multi mode gives a list such as "3,7", or "" when nothing is selected.
	 */
	public String getId() {
		return isMutiSelected? getSelectedIds() : String.valueOf(mId);
	}

	public void initPop(Context mContext) {

		popWindow = new PopupWindow(mContext);
		context = mContext;
		// Sized to 70% of screen width and 40% of screen height, so a 1080x1920 screen gives
		// 756x768 pixels.
		popWindow.setWidth((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.7));
		popWindow
				.setHeight((int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.4));
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_layout,null);
		listView = (ListView) view.findViewById(R.id.pop_list);

		popWindow.setContentView(view);

		BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), BitmapFactory
				.decodeResource(mContext.getResources(), R.drawable.ic_pop_bg));

		popWindow.setBackgroundDrawable(drawable);
		
		// Focus plus outside touch lets a tap outside the popup close it.
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BeanType type = (BeanType) parent.getItemAtPosition(position);
				if (isMutiSelected) {
					// The toggle relies on List.contains and remove, so membership follows
					// BeanType.equals; picking A, then B, then A again leaves only B.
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
	
					pid = position;
					mId = type.getTypeid();
					
					popWindow.dismiss();
				}
				
				// Redraws the rows so the highlight in setDate matches the new selection.
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		});
		
	}
	
	
	private boolean isSelected(BeanType type) {
		return selectedBeans.contains(type);
	}
	
	public void setMutiSelect(boolean isMutiSelect) {
		this.isMutiSelected = isMutiSelect;
	}


	/**
	 * Joins the titles in click order, separated by commas.
	 */
	public String getSelectedString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < selectedBeans.size(); i++) {
			if (i != 0)
				sb.append(",");
			sb.append(selectedBeans.get(i).getTitle());
		}
		return sb.toString();
	}

	public String getSelectedIds() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < selectedBeans.size(); i++) {
			if (i != 0)
				sb.append(",");
			sb.append(selectedBeans.get(i).getTypeid());
		}
		return sb.toString();
	}
	

	public void setDatas(ArrayList<BeanType> datas, Context mContext) {
		// A null or empty list is ignored, which keeps the previous adapter and mId.
		if (datas != null && !datas.isEmpty()) {
			mId = datas.get(0).getTypeid();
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

	private class PopAdapter extends AbsAdapter<BeanType> {

		public PopAdapter(ArrayList<BeanType> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.pop_item;
		}

		@Override
		protected void setDate(View view, BeanType t,
				AbsAdapter<BeanType>.ViewHolder viewHolder,
				int position) {
			TextView tv = (TextView) viewHolder.findView(view, R.id.pop_item);
			tv.setText(t.getTitle());
			
			// Only multi-select picks get the grey background, because single-mode picks never
			// enter selectedBeans.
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


	public int getPid() {
		return pid;
	}


	public void setPid(int pid) {
		this.pid = pid;
	}
}
