/*
 * Collects one review per product of an order in a list and posts them all in a single request.
 * initData copies the Intent's product list and sizes four parallel arrays to it: pl for the
 * grade, num for three ratings, note for the text and key for the packed string. Each row's
 * listeners write into those arrays at the row's position, so the arrays, not the row views, hold
 * the input. The commit button builds a comma-separated string of per-product keys into keys and
 * calls requestData. requestData posts it with the login data and closes the screen on success.
 */
package com.lanrorex.enong.ebuy;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanProInfo;
import com.jalberel.enong.bean.BeanShopInfo;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.NoScrollListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class PlListActivity extends BaseActivity {
	private HttpHandler<String> handler;
	private NoScrollListView listView;
	private myAdapter adapter;
	private Button commit;

	/**
	 * Grade per product, indexed like proInfos; set to 1 in initData and changed by the row's
	 * grade buttons.
	 */
	private int[] pl;
	/**
	 * Three ratings per product; Java starts them at 0.0, and a slot changes only when that row's
	 * rating bar fires its listener.
	 */
	private float[][] num;
	private String[] note;
	private String[] key;
	private ArrayList<BeanProInfo> proInfos = new ArrayList<BeanProInfo>();
	private BeanShopInfo info;
	private String orderNum;
	int f=0;
	private int count;
	/**
	 * Joined payload sent as the key parameter; requestData reads it, so it must be built before
	 * requestData is called.
	 */
	private String keys="";


	private Handler handler2=new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	@Override
	public int setViewid() {
		return R.layout.activity_pl_list;
	}

	@Override
	public void initView() {
		listView = (NoScrollListView) getView(R.id.lv_pl);
		commit = (Button) getView(R.id.btn_item_commit);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   // Each key packs the id, grade, three ratings and note with dashes, the same layout
			   // as the single-product review.
			   for (int i = 0; i < proInfos.size(); i++) {
				   key[i]=proInfos.get(i).getId()+"-"+pl[i]+"-"+num[i][0]+"-"+num[i][1]+"-"+num[i][2]+"-"+note[i];
			   }

				// build the key list afresh on every submit
				keys="";
				// Every key except the last gets a trailing comma, then the last product's key is
				// appended without one. With two products the result is "k0,k1"; with one product
				// the loop does nothing and keys is just "k0".
				for (int i = 0; i < key.length-1; i++) {
					keys=keys+key[i]+",";
				}
				keys=keys+proInfos.get(proInfos.size()-1).getId()+"-"+pl[proInfos.size()-1]+"-"+num[proInfos.size()-1][0]+"-"+num[proInfos.size()-1][1]+"-"+num[proInfos.size()-1][2]+"-"+note[proInfos.size()-1];
				requestData();
			}
		});
	}

	@Override
	public void initData() {
		 orderNum = getIntent().getStringExtra("orderNum");
		 info = (BeanShopInfo) getIntent().getSerializableExtra("info");
		 // Needs initView to have run first, because the adapter is attached to listView here.
		 this.proInfos.addAll(info.getList());
		 note=new String[proInfos.size()];
		 pl=new int[proInfos.size()];
		 num=new float[proInfos.size()][3];
		 key=new String[proInfos.size()];
		 // Default grade 1 matches the row's first grade button; empty notes keep string
		 // concatenation from writing "null" into a key.
		 for (int i = 0; i < proInfos.size(); i++) {
			pl[i]=1;
			note[i]="";
		}
		 adapter = new myAdapter(proInfos,getApplicationContext());
		 listView.setAdapter(adapter);
		 
	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		// Without a token the user sees a login toast and nothing is sent.
		if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())) {
			toast("您还未登录，请您先登录");
		} else {
			params.addBodyParameter("userid", BaseApplication.getApplication()
					.getUserInfo().getUserid());
			params.addBodyParameter("token", BaseApplication.getApplication()
					.getUserInfo().getToken());
			params.addBodyParameter("tradenum", orderNum);
			params.addBodyParameter("key", keys);

			// Cancel any pending submit so only one request is in flight.
			if (handler != null) {
				handler.cancel();
				handler = null;
			}
			handler = getRequstClient().doPOST(
					"http://mall.example/api/user/commyebuyorder", params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							showLoadingDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							dismissLoadDialog();
							handler = null;
							try {
								boolean isSuccess = JsonUtil.isCodeSuccess(
										response.result,
										getApplicationContext());
								// Closes the screen only when JsonUtil.isCodeSuccess accepts the
								// response body; otherwise the input stays for another try.
								if (isSuccess) {
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException e, String err) {
							dismissLoadDialog();
							handler = null;
						}
					});
		}

		

	}

	@Override
	public void destroyResouce() {

	}
	
	/**
	 * Binds one row per product; every listener set here captures the row's position and writes
	 * into the activity's arrays at that index.
	 */
	public class myAdapter extends AbsAdapter<BeanProInfo>{

		public myAdapter(ArrayList<BeanProInfo> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.pl_list_item;
		}

		@Override
		protected void setDate(View view, final BeanProInfo t,AbsAdapter.ViewHolder viewHolder,final int position) {
			final RatingBar bar1=(RatingBar)viewHolder.findView(view, R.id.bar_item_pl1);
			final RatingBar bar2=(RatingBar)viewHolder.findView(view, R.id.bar_item_pl2);
			final RatingBar bar3=(RatingBar)viewHolder.findView(view, R.id.bar_item_pl3);
			final Button pl1=(Button)viewHolder.findView(view, R.id.btn_item_pl1);
			final Button pl2=(Button)viewHolder.findView(view, R.id.btn_item_pl2);
			final Button pl3=(Button)viewHolder.findView(view, R.id.btn_item_pl3);
			ImageView pic=(ImageView)viewHolder.findView(view, R.id.pl_item_pic);
			TextView title=(TextView)viewHolder.findView(view, R.id.pl_item_title);
			EditText ed_note=(EditText)viewHolder.findView(view, R.id.pl_item_note);
			title.setText(t.getTitle());
			// a reused row drops the watcher of the row it showed before
			ed_note.removeTextChangedListener((TextWatcher) ed_note.getTag());
			TextWatcher watcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					note[position]=s.toString()+"";
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			};
			ed_note.setTag(watcher);
			ed_note.addTextChangedListener(watcher);
			// setOnRatingBarChangeListener replaces any earlier listener, so a reused row's bars
			// update only the current position.
			bar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					num[position][0]=rating;
				}
			});
			bar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					num[position][1]=rating;
				}
			});
			bar3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					num[position][2]=rating;
				}
			});
			ImageLoaderUtils.displayPic("http://mall.example/"
					+ t.getPicurl(), pic,
					R.drawable.ic_icon);
			// Same selection styling as the single-review screen: the tapped button is
			// highlighted, the other two reset, and its grade goes into pl at this position.
			pl1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pl1.setTextColor(Color.WHITE);
					pl1.setBackgroundResource(R.drawable.btn_xuanzhong);
					pl2.setTextColor(Color.BLACK);
					pl2.setBackgroundResource(R.drawable.btn_weixuan);
					pl3.setTextColor(Color.BLACK);
					pl3.setBackgroundResource(R.drawable.btn_weixuan);
					pl[position]=1;
				}
			});
			pl2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pl1.setTextColor(Color.BLACK);
					pl1.setBackgroundResource(R.drawable.btn_weixuan);
					pl2.setTextColor(Color.WHITE);
					pl2.setBackgroundResource(R.drawable.btn_xuanzhong);
					pl3.setTextColor(Color.BLACK);
					pl3.setBackgroundResource(R.drawable.btn_weixuan);
					pl[position]=2;
				}
			});
			pl3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pl1.setTextColor(Color.BLACK);
					pl1.setBackgroundResource(R.drawable.btn_weixuan);
					pl2.setTextColor(Color.BLACK);
					pl2.setBackgroundResource(R.drawable.btn_weixuan);
					pl3.setTextColor(Color.WHITE);
					pl3.setBackgroundResource(R.drawable.btn_xuanzhong);
					pl[position]=3;
				}
			});
		}

	}

}
