/*
 * Wraps a PopupWindow that shows a list of area names below an anchor view. setAdapter refills the
 * backing list. A tap on a row records its name and position, forwards the click to the caller's
 * listener and then dismisses the window. getSelectedItem and getId then report the last pick, so
 * items must be supplied through setAdapter before show for anything to be chosen.
 */
package com.lanrorex.enong.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanArea;
import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.AbsAdapter;

import java.util.ArrayList;

/**
 * 地区选择弹出窗口
 */
public class ChooseAddrPopupWindow
{
	private Context context;
	private PopupWindow popupWindow;
	private ListView listView;
	private AbsAdapter<BeanArea> adapter;
	private ArrayList<BeanArea> mAddrs;
	/**
	 * Stays "" until the first pick. sid starts at 0, which cannot be told apart from choosing the
	 * first row.
	 */
	private String selectedItem = "";
	private AdapterView.OnItemClickListener listener;
	private int sid;

	public ChooseAddrPopupWindow(Context context)
	{
		this.context = context;
		init();
	}

	public void setonItemClickListener(AdapterView.OnItemClickListener listener)
	{
		this.listener = listener;
	}

	private void init()
	{

		popupWindow = new PopupWindow(context);

		View view = LayoutInflater.from(context).inflate(
				R.layout.address_choose_layout, null);

		listView = (ListView) view.findViewById(R.id.address_choose_listView);

		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		// Gives the window a fully transparent background so that it can be dismissed by outside
		// touches and the back key.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow
				.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow
				.setHeight(LayoutParams.MATCH_PARENT);
		// setAdapter clears and refills this same list rather than assigning a new one, because
		// this instance is the one handed to the adapter.
		mAddrs = new ArrayList<BeanArea>();
		adapter = new AbsAdapter<BeanArea>(mAddrs, context)
		{

			@Override
			protected int getViewId()
			{
				return R.layout.address_list_item;
			}

			@Override
			protected void setDate(View substance, BeanArea t, ViewHolder cache,
					int position)
			{
				TextView tv = (TextView) cache.findView(substance,
						R.id.address_list_item_tv);
				tv.setText(t.getName());
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id)
			{
				// Selection state is stored before the caller's listener runs, so that listener
				// can already read getSelectedItem and getId.
				selectedItem = mAddrs.get(position).getName();
				sid = position;
				if (listener != null)
				{
					listener.onItemClick(parent, view, position, id);
				}
				// Dismissing here also fires any listener set through setOnDismissListener, after
				// the item listener.
				popupWindow.dismiss();
			}
		});
	}

	public void setAdapter(ArrayList<BeanArea> addrs)
	{
		// A null list keeps the current items; an empty list clears them.
		if (addrs != null)
		{
			mAddrs.clear();
			mAddrs.addAll(addrs);
			adapter.notifyDataSetChanged();
		}
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener)
	{
		popupWindow.setOnDismissListener(onDismissListener);
	}

	public String getSelectedItem()
	{
		return selectedItem;
	}

	public void show(View parent, int x, int y)
	{
		popupWindow.showAsDropDown(parent, x, y);
	}

	public void dismiss()
	{
		popupWindow.dismiss();
	}

	/**
	 * Returns the list position of the last pick, not an id taken from the BeanArea.
	 */
	public int getId()
	{
		return sid;
	}
}
