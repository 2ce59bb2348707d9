/*
 * Lists cart groups by store, each row holding a nested product list. The nested list's
 * ShoppingCartAdapter2 is rebuilt on every bind. The store checkbox sets or clears every product
 * in the group together with the store flag. Each notifyDataSetChanged also makes the activity
 * recompute the total, then tells the optional listener whether every product in every store is
 * selected.
 */
package com.lanrorex.enong.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanShoppingCart;
import com.lanrorex.enong.R;
import com.lanrorex.enong.ebuy.ShoppingCartActivity;
import com.lanrorex.enong.widget.NoScrollListView;

import java.util.List;

public class ShoppingCartAdapter extends BaseAdapter {
	private List<BeanShoppingCart> datas;
	private ShoppingCartActivity mFragment;

	public ShoppingCartAdapter(ShoppingCartActivity fragment,
			List<BeanShoppingCart> datas) {
		this.datas = datas;
		this.mFragment = fragment;
	}

	@Override
	public int getCount() {
		// datas must not be null here, unlike in isSelectAllCanceled, which handles null.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mFragment).inflate(
					R.layout.shopping_cart_list_item, null);
			vh.storeCheckBox = (ImageView) convertView
					.findViewById(R.id.shopping_cart_list_item_store_checkbox);
			vh.mListView = (NoScrollListView) convertView
					.findViewById(R.id.shopping_cart_list_item_myListView);
			vh.storeName = (TextView) convertView
					.findViewById(R.id.shopping_cart_list_item_store_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final BeanShoppingCart bean = datas.get(position);
		// A new nested adapter is made on each bind. It receives this adapter and the activity,
		// and the activity is also set as its result callback.
		ShoppingCartAdapter2 s2 = new ShoppingCartAdapter2(mFragment, bean,
				this, mFragment);
		s2.SetResultCallBack(mFragment);
		vh.mListView.setAdapter(s2);
		vh.storeName.setText(bean.getShopname());
		// ic_buy1 marks a selected store and ic_buy2 an unselected one.
		if (bean.isStoreSelected()) {
			vh.storeCheckBox.setImageResource(R.drawable.ic_buy1);
		} else {
			vh.storeCheckBox.setImageResource(R.drawable.ic_buy2);
		}

		vh.storeCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle follows the store flag, not the product states, so a store with mixed
				// product selection flips according to its own flag.
				if (bean.isStoreSelected()) {
					for (int i = 0; i < bean.getList().size(); i++) {
						bean.getList().get(i).setProductSelected(false);
					}
					bean.setStoreSelected(false);
				} else {
					for (int i = 0; i < bean.getList().size(); i++) {
						bean.getList().get(i).setProductSelected(true);
					}
					bean.setStoreSelected(true);
				}
				// Calls the override below, so the total and the select-all listener update after
				// each toggle.
				ShoppingCartAdapter.this.notifyDataSetChanged();
			}

		});
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Runs on every refresh, including the ones triggered from the store checkbox.
		mFragment.computeTotalMoney();
		if (listener != null) {
			// The listener gets the negation of isSelectAllCanceled. For example, one unselected
			// product in any store gives false.
			if(isSelectAllCanceled()) {
				listener.onSelectAllCancel(false);
			}else {
				listener.onSelectAllCancel(true);
			}
		}
	}
	
	/**
	 * Returns true at the first unselected product, or when datas is null. An empty cart, or
	 * stores with empty product lists, return false, which reports everything as selected.
	 */
	private boolean isSelectAllCanceled(){
		
		if(datas != null) {
			for(int i= 0 ; i< datas.size(); i++) {
				BeanShoppingCart bean = datas.get(i);
				for(int j=0; j<bean.getList().size(); j++) {
					if(!bean.getList().get(j).isProductSelected()) {
						return true;
					}
				}
			}
			return false;
		}
		
		return true;
	}
	
	public interface OnSelectAllCancelListener{
		void onSelectAllCancel(boolean isSelectAll);
	}
	
	private OnSelectAllCancelListener listener;
	public void setOnSelectAllCancelListener(OnSelectAllCancelListener listener) {
		this.listener = listener;
	}
	
	class ViewHolder {
		ImageView storeCheckBox;
		TextView storeName;
		NoScrollListView mListView;
	}
}
