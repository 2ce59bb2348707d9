/*
 * Shows a paged, pull-to-refresh list of records fetched by POST, with one or two category
 * dropdowns that filter it. initData reads the "id" and "flag" intent extras to choose the title,
 * the list URL and the category URL, then calls requestData, which posts the page number, the
 * location and an optional category key. Each successful page is appended to datas, which the
 * adapter shows, and then downCategory fetches categories and builds the first dropdown. Picking a
 * category resets paging to 1, clears datas and reloads. Tapping a row opens a detail screen
 * filled from the matching datas entry.
 */
package com.lanrorex.enong.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanJob;
import com.jalberel.enong.bean.BeanNongjiLeiXing;
import com.jalberel.enong.bean.BeanType;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.NormalAdapter1;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.dialog.PublishPop;
import com.lanrorex.enong.dialog.PublishPop2;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.view.home.HomeDetail1Activity;
import com.lanrorex.enong.view.home.HomeDetail2Activity;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.CustomLineView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class BaseListActivity extends BaseActivity {

	/**
	 * 上拉、下拉列表
	 */
	protected PullToRefreshListView listView = null;

	/**
	 * 头部
	 */
	protected BackHeaderView headView = null;

	/**
	 * 分页
	 */
	protected int index = 1;

	/**
	 * Screen kind, taken from the "id" extra. Values 1 to 6 select URLs and titles in
	 * initNormalData. Only 3 uses the second dropdown.
	 */
	protected int type;

	/**
	 * 下载类型
	 */
	private HttpHandler<String> typeHandler = null;

	/**
	 * 类型列表
	 */
	private ArrayList<BeanType> types;

	/**
	 * 类型列表
	 */
	private ArrayList<BeanNongjiLeiXing> leiXings = new ArrayList<BeanNongjiLeiXing>();

	/**
	 * 当前类型id
	 */
	private String typeId;

	/**
	 * Position in types of the parent picked in the first dropdown; it is only set when type is 3.
	 */
	private int id = 100;

	/**
	 * Stays null until downCategory succeeds, so clicks on the first dropdown do nothing before
	 * then.
	 */
	private PublishPop pop = null;

	private PublishPop2 pop2;

	protected NormalAdapter1 adapter;

	/**
	 * Holds every loaded page in order. The adapter is built over this same list, so clear or
	 * addAll followed by a notify updates the view.
	 */
	private ArrayList<BeanJob> datas = new ArrayList<BeanJob>();

	private HttpHandler<String> requestHandler = null;

	protected String url;

	/**
	 * Taken from the "flag" extra (default true). It picks which URL and title pair is used, is
	 * sent to detail screens as extra "id" 1 or 0, and is passed to the adapter inverted.
	 */
	protected boolean flag;

	/**
	 * 农机分类第一项
	 */
	private CustomLineView nongFu1;

	/**
	 * 农机分类第二项
	 */
	private CustomLineView nongFu2;

	/**
	 * 分类列表
	 */
	private String categoryUrl;

	@Override
	public int setViewid() {
		return R.layout.activity_messureground;
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	private void setTitle(String title) {
		headView.setMiddleText(title);
	}

	@Override
	public void initView() {
		nongFu1 = (CustomLineView) getView(R.id.clv_NongFu1);
		nongFu2 = (CustomLineView) getView(R.id.clv_NongFu2);
		nongFu1.setText("请选择");
		nongFu2.setText("请选择");
		nongFu1.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {

			@Override
			public void onClickOpen(boolean isOpen) {
				if (pop != null) {
					pop.setWidth(nongFu1.getWidth());
					pop.getPopupWindow().showAsDropDown(nongFu1);
					pop.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							// For type 3 the first choice is a parent whose children (getClist)
							// fill a second dropdown, which opens at once; the list reloads only
							// after that one closes. Other types filter directly on the first
							// choice.
							if (type == 3) {
								id = pop.getPid();
								leiXings = types.get(id).getClist();
								nongFu1.setColse();
								pop2 = new PublishPop2();
								pop2.initPop(BaseListActivity.this);
								pop2.setDatas(leiXings, BaseListActivity.this);
								pop2.setTextView(nongFu2.getView());
								pop2.setWidth(nongFu2.getWidth());
								pop2.getPopupWindow().showAsDropDown(nongFu2);
								pop2.getPopupWindow()
								        .setOnDismissListener(
								                new PopupWindow.OnDismissListener() {

									                @Override
									                public void onDismiss() {
										                typeId = pop2.getmId() + "";
										                nongFu2.setColse();
										                // Paging resets and datas is cleared before the
										                // request, so the filtered result replaces the old
										                // rows instead of being appended to them.
										                index = 1;
										                datas.clear();
										                requestData();
									                }
								                });
							} else {
								typeId = pop.getmId() + "";
								index = 1;
								datas.clear();
								requestData();
							}
						}
					});
				}
			}
		});
		nongFu2.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {

			@Override
			public void onClickOpen(boolean isOpen) {
				// A new popup is built on every click from the current leiXings, which stays empty
				// until a parent has been chosen in the first dropdown.
				pop2 = new PublishPop2();
				pop2.initPop(BaseListActivity.this);
				pop2.setDatas(leiXings, BaseListActivity.this);
				pop2.setTextView(nongFu2.getView());
				pop2.setWidth(nongFu2.getWidth());
				pop2.getPopupWindow().showAsDropDown(nongFu2);
				pop2.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						typeId = pop2.getmId() + "";
						nongFu2.setColse();
						index = 1;
						datas.clear();
						requestData();
					}
				});
			}
		});
		listView = (PullToRefreshListView) getView(R.id.plv_messure_list);
		listView.getRefreshableView().setBackgroundResource(R.drawable.ic_list_bg);
		listView.getRefreshableView().setPadding(1, 1, 1, 1);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
			        PullToRefreshBase<ListView> refreshView) {
				index = 1;
				datas.clear();
				// adapter is still null if no page has loaded yet.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestData();
			}

			@Override
			public void onPullUpToRefresh(
			        PullToRefreshBase<ListView> refreshView) {
				index++;
				requestData();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			        int position, long id) {
				if (flag) {
					// position - 1 maps the click to datas, with position 0 taken by the list's
					// header row. For example, the first data row reported as 1 reads
					// datas.get(0). The second argument sends the flag to the detail screen as 1
					// or 0.
					startActivity(getActivityIntent(type, 1, position - 1));
				} else {
					startActivity(getActivityIntent(type, 0, position - 1));
				}
			}
		});

		headView = (BackHeaderView) getView(R.id.head_id);

	}

	@Override
	public void initData() {
		initNormalData();
		requestData();
	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageid", String.valueOf(index));
		params.addBodyParameter("lat", String.valueOf(BaseApplication
		        .getApplication().getLat()));
		params.addBodyParameter("lng", String.valueOf(BaseApplication
		        .getApplication().getLng()));
		// isindex is always sent as 0 from this screen.
		params.addBodyParameter("isindex", String.valueOf(0));
		// key is left out until a category has been chosen.
		if (!TextUtils.isEmpty(typeId))
			params.addBodyParameter("key", typeId);

		// The handler is kept so destroyResouce can cancel a request that is still running.
		requestHandler = getRequstClient().doPOST(url, params,
		        new RequestCallBack<String>() {
			        @Override
			        public void onStart() {
				        super.onStart();
				        showLoadingDialog();
			        };

			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {
				        dismissLoadDialog();
				        try {

					        ArrayList<BeanJob> job = JsonUtil
					                .getJsonNoSourceList(responseInfo.result,
					                        BeanJob.class);

					        // Results are appended because pull-up adds pages; any caller that
					        // wants a fresh list clears datas before requesting.
					        datas.addAll(job);

					        // The adapter is created once, on the first success, over datas with
					        // the screen type and the inverted flag. Later pages only need a
					        // notify.
					        if (adapter == null) {
						        adapter = new NormalAdapter1(datas,
						                BaseListActivity.this);
						        adapter.setType(type);
						        adapter.setFlag(!flag);
						        listView.setAdapter(adapter);
					        } else {
						        adapter.notifyDataSetChanged();
					        }
					        listView.onRefreshComplete();
					        
					        // Categories are fetched again after every successful page, and each
					        // time they replace pop.
					        downCategory();

				        } catch (Exception e) {
					        e.printStackTrace();
				        }

				        requestHandler = null;
			        }

			        @Override
			        public void onFailure(HttpException error, String msg) {
				        dismissLoadDialog();
				        toast(getResources().getString(R.string.net_error));
				        // Steps back so the next pull-up retries the same page. For example, if
				        // page 3 fails, index returns to 2 and the next pull-up asks for 3 again.
				        // index never drops below 1.
				        if (index > 1) {
					        index--;
				        }
				        listView.onRefreshComplete();
				        requestHandler = null;
			        }
		        });
	}

	@Override
	public void destroyResouce() {
		// datas and the views are released, and any running list request is cancelled.
		datas.clear();
		datas = null;
		adapter = null;
		listView = null;
		if (requestHandler != null) {
			requestHandler.cancel();
			requestHandler = null;
		}

	}

	/**
	 * 获取跳转页面
	 * 
	 * @param type
	 * @return
	 */
	private Intent getActivityIntent(int type, int id, int position) {
		Intent intent = null;
		switch (type) {
		case 1:
			intent = new Intent(this, StationDetailActivity.class);
			break;
		case 2:
		case 3:
		case 4:
			intent = new Intent(this, HomeDetail1Activity.class);
			intent.putExtra("address", datas.get(position).getAddress());
			intent.putExtra("price", datas.get(position).getPrice());
			intent.putExtra("utime", datas.get(position).getUtime());
			intent.putExtra("tel", datas.get(position).getTel());
			intent.putExtra("time", datas.get(position).getEtime());
			intent.putExtra("name", datas.get(position).getTname());
			intent.putExtra("typename", datas.get(position).getTypename());
			intent.putExtra("userid", datas.get(position).getUserid());
			break;
		case 5:
		case 6:
			intent = new Intent(this, HomeDetail2Activity.class);
			intent.putExtra("address", datas.get(position).getAddress());
			intent.putExtra("tel", datas.get(position).getTel());
			intent.putExtra("name", datas.get(position).getTname());
			intent.putExtra("area", datas.get(position).getArea());
			// For types 5 and 6, "time" carries getYear, whereas types 2 to 4 put getEtime under
			// the same key.
			intent.putExtra("time", datas.get(position).getYear());
			intent.putExtra("type", datas.get(position).getTypename());
			intent.putExtra("actname", datas.get(position).getActname());
			intent.putExtra("userid", datas.get(position).getUserid());
			break;
		}
		intent.putExtra("cd", type);
		intent.putExtra("id", id);
		return intent;
	}

	/**
	 * Reads the extras into type and flag, then sets the title, the list url and the categoryUrl.
	 * The "id" extra defaults to 0, which matches no case.
	 */
	private void initNormalData() {
		type = getIntent().getIntExtra("id", 0);
		flag = getIntent().getBooleanExtra("flag", true);
		switch (type) {
		case 1:
			setTitle("测土站");
			url = "https://farm-service.example/api/soil/serverlist";
			break;
		case 2:
			// The second dropdown is hidden for types 2, 4, 5 and 6; only type 3 fills it.
			nongFu2.setVisibility(View.GONE);
			categoryUrl = "http://farm-service.example/api/common/getclass?actkey=tmpworker";
			if (flag) {
				setTitle("用临工信息列表");
				url = "https://farm-service.example/api/soil/uworkerlist";
			} else {
				setTitle("临工信息列表");
				url = "https://farm-service.example/api/soil/iworkerlist";
			}
			break;
		case 3:
			categoryUrl = "http://farm-service.example/api/common/getnclass?actkey=farmcar";
			if (flag) {
				setTitle("农机服务信息列表");
				url = "https://farm-service.example/api/soil/ufarmcarlist";
			} else {
				setTitle("农机主信息列表");
				url = "https://farm-service.example/api/soil/ifarmcarlist";
			}
			break;
		case 4:
			categoryUrl = "http://farm-service.example/api/common/getclass?actkey=expert";
			nongFu2.setVisibility(View.GONE);
			if (flag) {
				setTitle("种地能手需求信息列表");
				url = "https://farm-service.example/api/soil/ufieldslist";
			} else {
				setTitle("种地能手供应信息列表");
				url = "https://farm-service.example/api/soil/ifieldslist";
			}
			break;
		case 5:
			categoryUrl = "http://farm-service.example/api/common/getclass?actkey=fields";
			nongFu2.setVisibility(View.GONE);
			if (flag) {
				setTitle("农地需求信息列表");
				url = "https://farm-service.example/api/soil/iexchangelist";
			} else {
				url = "https://farm-service.example/api/soil/uexchangelist";
				setTitle("农地供应信息列表");
			}
			break;
		case 6:
			categoryUrl = "http://farm-service.example/api/common/getclass?actkey=fieldtype";
			nongFu2.setVisibility(View.GONE);
			if (flag) {
				url = "https://farm-service.example/api/soil/itrusteeshiplist";
				setTitle("土地托管供应列表");
			} else {
				url = "https://farm-service.example/api/soil/utrusteeshiplist";
				setTitle("土地托管需求列表");
			}
			break;
		}
	}

	/**
	 * 下载类型
	 */
	public void downCategory() {
		Log.i("tag", categoryUrl);
		typeHandler = getRequstClient().doGET(categoryUrl,
		        new RequestCallBack<String>() {
			        public void onStart() {
				        super.onStart();
				        showLoadingDialog();
			        };

			        public void onSuccess(ResponseInfo<String> responseInfo) {
				        dismissLoadDialog();
				        Log.i("tag", responseInfo.result);

				        try {
					        types = JsonUtil.getJsonNoSourceList(
					                responseInfo.result, BeanType.class);
					        
					        Log.i("tag", types.size()+"");

					        // pop is only replaced after the parse succeeds, so a bad response
					        // leaves the previous dropdown in place.
					        pop = new PublishPop();
					        pop.initPop(BaseListActivity.this);
					        pop.setDatas(types, BaseListActivity.this);
					        pop.setTextView(nongFu1.getView());
					        
				        } catch (Exception e) {
					        e.printStackTrace();
				        }

			        };

			        public void onFailure(HttpException error, String msg) {
				        dismissLoadDialog();
				        typeHandler = null;
				        toast(getResources().getString(R.string.net_error));
			        };
		        });
	}

}
