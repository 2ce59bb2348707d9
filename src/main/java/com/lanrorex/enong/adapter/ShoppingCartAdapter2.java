/*
 * Shows the products of one shopping-cart store as list rows and lets the user change each
 * product's quantity and selection. getView binds a recycled row to a product from the store's
 * list. Its click handlers change that product object directly, report quantity changes through
 * the optional ResultCallBack and refresh the list. Every refresh goes through the overridden
 * notifyDataSetChanged, which makes the ShoppingCartActivity recompute the total. Selection clicks
 * also update the store's flag and refresh the outer store adapter so its checkbox keeps up, while
 * product images load asynchronously and are applied only if the row still expects that URL.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanShopingCartProduct;
import com.jalberel.enong.bean.BeanShoppingCart;
import com.lanrorex.enong.R;
import com.lanrorex.enong.ebuy.ShoppingCartActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ShoppingCartAdapter2 extends BaseAdapter{
	private Context context;
	/**
	 * Owning store; the checkbox handler keeps its selected flag in step with the flags of its
	 * products.
	 */
	private BeanShoppingCart store;
	/**
	 * Outer adapter that lists the stores; it is refreshed whenever a product click changes this
	 * store's flag.
	 */
	private ShoppingCartAdapter adapter;
	private List<BeanShopingCartProduct> datas;
	/**
	 * Must be non-null, because every notifyDataSetChanged call asks it to recompute the total.
	 */
	private ShoppingCartActivity mFragment;
	public ShoppingCartAdapter2(Context context,BeanShoppingCart store,ShoppingCartAdapter adapter,ShoppingCartActivity fragment){
		this.context = context;
		this.datas = store.getList();
		this.adapter = adapter;
		this.store = store;
		this.mFragment = fragment;
	}
	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// A new row is inflated and its child views looked up once, then cached in the tag;
		// recycled rows reuse that holder.
		if(convertView == null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shopping_cart_list_item_2, null);
			vh.checkBox = (ImageView)convertView.findViewById(R.id.shopping_cart_list_item_2_good_checkbox);
			vh.checkRel = (RelativeLayout)convertView.findViewById(R.id.shopping_cart_list_item_2_good_checkbox_relative);
			vh.btn_minus = (TextView)convertView.findViewById(R.id.shopping_cart_list_item_2_good_num_minus);
			vh.btn_plus = (TextView)convertView.findViewById(R.id.shopping_cart_list_item_2_good_num_plus);
			vh.buy_num = (TextView)convertView.findViewById(R.id.shopping_cart_list_item_2_good_num_text);
			vh.name = (TextView)convertView.findViewById(R.id.shopping_cart_list_item_2_good_name);
			vh.price = (TextView)convertView.findViewById(R.id.shopping_cart_list_item_2_good_price);
			vh.icon = (ImageView)convertView.findViewById(R.id.shopping_cart_list_item_2_good_image);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		// The icon tag set below is the URL that LoadImage compares against when the bitmap
		// arrives, so a row recycled for another product drops the stale image.
		final BeanShopingCartProduct product = datas.get(position);
		Log.i("info", "position="+position+",product="+product.hashCode());
		//设置产品名称
		vh.name.setText(product.getTitle());
		//设置产品价格
		vh.price.setText("¥"+product.getNprice());
		//设置产品图片URL
		vh.icon.setTag("http://enong.example/"+product.getPicurl());
		//加载产品图片
		LoadImage(vh.icon, "http://enong.example/"+product.getPicurl());
		//设置商品选择状态
		if(product.isProductSelected()){
			vh.checkBox.setImageResource(R.drawable.ic_buy1);
		}else{
			vh.checkBox.setImageResource(R.drawable.ic_buy2);
		}
		//设置购买数量
		vh.buy_num.setText(product.getNum()+"");
		// Handlers are set again on every bind so that they capture this row's product; a recycled
		// row never acts on the product it showed before.
		vh.btn_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = product.getNum();
				// Quantity never drops below 1: at 1 the click does nothing, with no callback and
				// no refresh. E.g. 3 becomes 2 and the callback gets type 1.
				if(num>1){
					product.setNum(num-1);
					if(call!=null){
						call.setResult(1,product);
					}
					notifyDataSetChanged();
				}
			}
		});
		vh.btn_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = product.getNum();
				// There is no upper bound here; e.g. 2 becomes 3 and the callback gets type 2.
				product.setNum(num+1);
				if(call!=null){
					call.setResult(2,product);
				}		
				notifyDataSetChanged();
				Log.i("info", "onclick---position="+position+",product="+product.hashCode());
			}
		});
		vh.checkRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggle: selecting the last unselected product (e.g. the third of three) marks
				// the whole store selected and redraws the store list; deselecting any product
				// always clears the store flag.
				if(!product.isProductSelected()){
					vh.checkBox.setImageResource(R.drawable.ic_buy1);
					product.setProductSelected(true);//将选中的商品设置为true
					if(isAllSelected()){//如果所有的商品为true
						store.setStoreSelected(true);//store也设置为true
						ShoppingCartAdapter2.this.adapter.notifyDataSetChanged();
					}
				}else{
					vh.checkBox.setImageResource(R.drawable.ic_buy2);
					product.setProductSelected(false);//将选中的商品设置为false
					store.setStoreSelected(false);//store也设置为false
					ShoppingCartAdapter2.this.adapter.notifyDataSetChanged();
				}
				// Redraws these rows and, through the override, recomputes the total for the new
				// selection.
				notifyDataSetChanged();	
			}
		});
		return convertView;
	}
	/**
	 * True when every product is selected, and also true for an empty list.
	 */
	private boolean isAllSelected(){
		for(BeanShopingCartProduct bean : datas){
			if(!bean.isProductSelected()){
				return false;
			}
		}	
		return true;
	}
	//当该类发生变化时，需要让fragment根据条件调节总价
	@Override
	public void notifyDataSetChanged() {
		// Rows are rebound first, then the activity totals from the updated products.
		super.notifyDataSetChanged();
		mFragment.computeTotalMoney();
	}
	private void setSingleSelect(int position){
		for(int i=0;i<this.adapter.getCount();i++){
			if(i==position){
				break;
			}
			BeanShoppingCart bean = (BeanShoppingCart)this.adapter.getItem(i);
			bean.setStoreSelected(false);
			for(int j=0;j<bean.getList().size();j++){
				BeanShopingCartProduct product = bean.getList().get(j);
				product.setProductSelected(false);
			}
		}
	}
	class ViewHolder{
		ImageView checkBox;
		RelativeLayout checkRel;
		TextView btn_minus;
		TextView btn_plus;
		TextView buy_num;
		TextView name;
		TextView price;
		ImageView icon;
		boolean isSelected = false;
	}
	/**
	 * Null until SetResultCallBack is called; the quantity handlers check it, so they work without
	 * a listener.
	 */
	private ResultCallBack call;
	public void SetResultCallBack(ResultCallBack callBack){
		call = callBack;
	}
	public interface ResultCallBack{
		/**
		 * type is 1 after a decrease and 2 after an increase; product already holds the new
		 * quantity.
		 */
		void setResult(int type,BeanShopingCartProduct product);
	}
	protected void LoadImage(final ImageView image,String url) {
		// Only memory caching is switched on for these loads.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.build();
		ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The view's tag holds the URL it currently wants; if the row was rebound in the
				// meantime, the result is ignored. Failed or cancelled loads leave the image as it
				// was.
				if(imageUri.equals(image.getTag())){
					image.setImageBitmap(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
	}
}
