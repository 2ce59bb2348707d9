/*
 * Base adapter over an ArrayList. It inflates the layout named by getViewId, reuses recycled rows,
 * and hands each row's view, item, holder and position to setDate. The row's ViewHolder caches
 * findViewById results by id, so rebinding a recycled view skips repeat lookups.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class AbsAdapter<T> extends BaseAdapter {

	protected ArrayList<T> mList = null;
	protected Context mContext = null;

	public AbsAdapter(ArrayList<T> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, which keeps getItem and getView, both of which index
		// mList directly, from being called.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so layout parameters on the layout's root are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(getViewId(),
					null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setDate(convertView, mList.get(position), viewHolder, position);
		return convertView;
	}

	protected abstract void setDate(View view, T t, ViewHolder viewHolder,
			int position);

	protected abstract int getViewId();

	public final class ViewHolder {
		public SparseArray<View> views = new SparseArray<View>();

		/**
		 * The first lookup for each id searches the row and caches the result, even if it is null.
		 * Later calls return the cached view. The cast is unchecked, so a wrong target type fails
		 * with ClassCastException where the caller assigns it.
		 */
		@SuppressWarnings("unchecked")
		public <E extends View> E findView(View convertView, int resid) {
			View v = views.get(resid);
			if (v == null) {
				v = convertView.findViewById(resid);
				views.put(resid, v);
			}
			return (E) v;
		}
	}
}
