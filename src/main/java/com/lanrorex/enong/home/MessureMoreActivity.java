/*
 * Shows a paged, pull-to-refresh list of stations near the stored coordinates, and each row opens
 * StationDetailActivity. Pulling down resets curPage to 1 and replaces datas; pulling up advances
 * curPage and appends the next page. A failed request steps the page back. datas is shared by the
 * adapter and the click handler, and destroyResouce nulls the list so that callbacks arriving
 * later return early.
 */
package com.lanrorex.enong.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanStation;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.StationAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.CustomLineView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 站点更多的
 */
public class MessureMoreActivity extends BaseActivity {

    private PullToRefreshListView listView = null;

    private StationAdapter adapter = null;

    /**
     * Backing list for the adapter, changed in place so the adapter keeps the same reference.
     */
    private ArrayList<BeanStation> datas = new ArrayList<BeanStation>();

    private BaseApplication application;

    private int curPage = 1;

    /**
     * 是否是第一次请求
     */
    private boolean isOnce = true;

    private CustomLineView NongFu1;
    private CustomLineView NongFu2;
    private LinearLayout lin_NongFu;

    @Override
    public int setViewid() {
        return R.layout.activity_messureground;
    }

    @Override
    public void initView() {

        // 土地肥力
        lin_NongFu = (LinearLayout) getView(R.id.lin_NongFu);
        NongFu1 = (CustomLineView) getView(R.id.clv_NongFu1);
        NongFu2 = (CustomLineView) getView(R.id.clv_NongFu2);
        // The fertility views in this layout are hidden; only the station list is used on this
        // screen.
        NongFu1.setVisibility(View.GONE);
        NongFu2.setVisibility(View.GONE);
        lin_NongFu.setVisibility(View.GONE);
        listView = (PullToRefreshListView) getView(R.id.plv_messure_list);

        listView.getRefreshableView().setBackgroundResource(R.drawable.ic_list_bg);
        listView.getRefreshableView().setPadding(1, 1, 1, 1);
    }

    @Override
    public void initData() {

        application = BaseApplication.getApplication();

        // 设置列表
        adapter = new StationAdapter(datas, this);
        listView.setAdapter(adapter);

        // 设置模式
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // 设置点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessureMoreActivity.this, StationDetailActivity.class);
                // The pull-to-refresh ListView counts its header row as position 0, so data rows
                // start at 1.
                intent.putExtra("data", (Serializable) datas.get(position - 1));
                startActivity(intent);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                curPage = 1;
                requestData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                curPage++;
                requestData(false);
            }
        });

        // The first load runs as a refresh of page 1.
        requestData(true);

    }

    @Override
    public void requestData() {

    }

    public void requestData(final boolean isFresh) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("pageid", String.valueOf(curPage));
        params.addBodyParameter("lat", String.valueOf(application.getLat()));
        params.addBodyParameter("lng", String.valueOf(application.getLng()));

        getRequstClient().doPOST("https://enong.example/api/soil/serverlist", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dismissLoadDialog();
                // destroyResouce nulls listView, so a response that arrives after the screen is
                // gone stops here.
                if (listView == null) {
                    return;
                }
                listView.onRefreshComplete();
                try {
                    ArrayList<BeanStation> dataArrayList = JsonUtil.getJsonNoSourceList(arg0.result,
                            BeanStation.class);

                    // A refresh replaces the rows and a load-more appends them, e.g. 10 rows plus
                    // page 2's 10 rows gives 20.
                    if (isFresh) {
                        datas.clear();
                    }

                    datas.addAll(dataArrayList);

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Only the first request shows the loading dialog; later pulls show none.
                if (isOnce) {
                    showLoadingDialog();
                    isOnce = false;
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Undoes the page advance so the next pull-up asks for the same page again, e.g. 3
                // → 4 fails → 3. Page 1 is never lowered.
                if (curPage > 1) curPage--;
                dismissLoadDialog();
                if (listView == null) {
                    return;
                }
                listView.onRefreshComplete();
            }
        });

    }

    @Override
    public void destroyResouce() {
        listView = null;
        adapter = null;
        datas.clear();
        datas = null;
    }
}
