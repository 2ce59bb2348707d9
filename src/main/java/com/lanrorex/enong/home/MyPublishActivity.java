/*
 * Lists the signed-in user's own published entries of one category, loads them page by page, and
 * lets the user revoke an entry or open matching for it. The category number arrives as the "id"
 * intent extra, and getTypeString turns it into a list address (url1) and a delete address (url2),
 * so it has to run before requestData. Pulling down resets to page 1 and empties mDatas, and
 * pulling up asks for the next page. Each successful response is appended to mDatas, which the
 * adapter renders. A single handler field tracks the pending request for both list loads and
 * revokes, and destroyResouce cancels it.
 */
package com.lanrorex.enong.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanPublish;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

// 我的发布
public class MyPublishActivity extends BaseActivity {
    private PullToRefreshListView pListView;
    private ArrayList<BeanPublish> mDatas = new ArrayList<BeanPublish>();
    private InnerAdapter adapter;
    /**
     * Page number sent as "pageid", starting at 1; pull-down resets it, pull-up raises it, and a
     * failed load lowers it again.
     */
    private int curIndex = 1;
    /**
     * Rebuilt on every requestData call, so it only ever holds the latest page request.
     */
    private RequestParams params = null;
    /**
     * Pending request, shared by requestData and requestCode; set back to null once a request
     * finishes or fails.
     */
    private HttpHandler<String> handler = null;
    /**
     * url1 is the list address and url2 the delete address, both filled by getTypeString from
     * type.
     */
    private String url1;
    private String url2;
    /**
     * Category number from the intent; it selects the addresses and the row labels in the adapter.
     */
    private int type;
    /**
     * Written by setDate with the same number as type for cases 1 to 6 and read when a matching
     * button is clicked; it stays 0 until a row of a handled type is bound.
     */
    private int id;

    @Override
    public int setViewid() {
        return R.layout.activity_my_publish_layout;
    }

    @Override
    public void initView() {
        pListView = (PullToRefreshListView) getView(R.id.activity_my_publish_plistView);
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Reset the page and empty the list before the request, so page 1 replaces the old
                // rows instead of being appended to them.
                curIndex = 1;
                mDatas.clear();
                // The adapter is only created after the first successful load, so it can still be
                // null here.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Asks for the next page; onFailure undoes this increment when the load fails.
                curIndex++;
                requestData();
            }
        });
    }

    @Override
    public void initData() {
        // The extra named "id" carries the category; it defaults to 1 when absent.
        type = getIntent().getIntExtra("id", 1);
        // Must come before requestData, which posts to url1.
        getTypeString();
        requestData();
    }

    /**
     * Posts the entry's id to url2 and, when the server reports success, removes that same object
     * from mDatas and redraws the list. The object comes from the row button's tag, so it is the
     * element held in mDatas.
     */
    public void requestCode(final BeanPublish code) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
        params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
        params.addBodyParameter("id", String.valueOf(code.getId()));
        // Because handler is shared, starting a revoke cancels whatever request is still pending,
        // including a page load.
        if (handler != null) {
            handler.cancel();
            handler = null;
        }
        handler = getRequstClient().doPOST(url2, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                dismissLoadDialog();
                try {
                    // The entry is removed only when JsonUtil reports a success code; otherwise
                    // the list stays unchanged.
                    if (JsonUtil.isCodeSuccess(info.result, MyPublishActivity.this)) {
                        MyPublishActivity.this.showCustomToast("撤销发布成功");
                        mDatas.remove(code);
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler = null;
            }

            @Override
            public void onFailure(HttpException err, String msg) {
                dismissLoadDialog();
                toast(getResources().getString(R.string.net_error));
                handler = null;
            }
        });

    }

    @Override
    public void requestData() {
        // The user id and token come from the application's stored user info and are sent with
        // every page request.
        params = new RequestParams();
        params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
        params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
        params.addBodyParameter("pageid", String.valueOf(curIndex));
        Log.i("info", url1);
        Log.i("info", params.toString());
        handler = getRequstClient().doPOST(url1, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // Ends the pull animation before parsing, so the list is released even if parsing
                // throws.
                pListView.onRefreshComplete();
                dismissLoadDialog();
                Log.i("tag", info.result);
                try {
                    handler = null;
                    // Parsed rows are appended to the current list. On the first success the
                    // adapter is created and attached; later pages only notify it.
                    ArrayList<BeanPublish> bean = JsonUtil.getJsonNoSourceList(info.result, BeanPublish.class);
                    mDatas.addAll(bean);
                    if (adapter == null) {
                        adapter = new InnerAdapter(mDatas, MyPublishActivity.this);
                        pListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Rolls the page back so the next pull-up retries it; for example, a failed page 3
                // sets curIndex to 2, and the next pull-up asks for 3 again. Page 1 never goes
                // below 1.
                if (curIndex > 1) curIndex--;
                dismissLoadDialog();
                handler = null;
                toast(getResources().getString(R.string.net_error));
                pListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void destroyResouce() {
        if (handler != null) {
            handler.cancel();
        }
        handler = null;
    }

    /**
     * Binds each BeanPublish row; the labels and the meaning of the second field depend on the
     * activity's type and on the entry's acttype.
     */
    private class InnerAdapter extends AbsAdapter<BeanPublish> {

        public InnerAdapter(ArrayList<BeanPublish> mList, Context mContext) {
            super(mList, mContext);
        }

        @Override
        protected int getViewId() {
            return R.layout.my_publish_list_item3;
        }

        @Override
        protected void setDate(View view, final BeanPublish t, AbsAdapter<BeanPublish>.ViewHolder viewHolder, int position) {
            TextView title = (TextView) viewHolder.findView(view, R.id.my_publish_list_item_type);
            LinearLayout lin_TgNums = (LinearLayout) viewHolder.findView(view, R.id.lin_TgNums);
            TextView tv_type_name1 = (TextView) viewHolder.findView(view, R.id.tv_type_name1);
            TextView tv_name = (TextView) viewHolder.findView(view, R.id.tv_name);
            TextView tv_type_name2 = (TextView) viewHolder.findView(view, R.id.tv_type_name2);
            TextView tv_privice = (TextView) viewHolder.findView(view, R.id.tv_privice);
            TextView tv_type_name3 = (TextView) viewHolder.findView(view, R.id.tv_type_name3);
            final TextView tv_address = (TextView) viewHolder.findView(view, R.id.tv_address2);
            Button btMatching = (Button) viewHolder.findView(view, R.id.my_published);
            // Default values for price and name; most cases below overwrite the price field with
            // the service date or another value.
            tv_privice.setText(t.getPrice());
            tv_name.setText(t.getTypename());

            // type picks the field labels, and acttype 1 versus any other value picks the title
            // text.
            switch (type) {
            case 1:
                id = 1;
                tv_type_name1.setText("农机类别:");

                tv_type_name3.setText("我的位置:");
                if (t.getActtype() == 1) {

                    title.setText("我要农机服务信息发布");

                    tv_type_name2.setText("服务日期:");
                    // In this case the price field shows the date from getUtime in red, not the
                    // price.
                    tv_privice.setText(t.getUtime());
                    tv_privice.setTextColor(Color.RED);
                    tv_address.setText(t.getAddress());
                } else {

                    title.setText("我是农机主信息发布");
                    tv_type_name2.setText("服务日期:");
                    // The later setText on getUtime replaces this price, so the field ends up
                    // showing the date.
                    tv_privice.setText(t.getPrice());
                    tv_privice.setTextColor(Color.RED);
                    tv_privice.setText(t.getUtime());
                    tv_address.setText(t.getAddress());
                }
                break;
            case 2:

                tv_type_name1.setText("临工种类:");
                tv_type_name3.setText("我的位置:");
                id = 2;
                if (t.getActtype() == 1) {

                    title.setText("我要用临工信息发布");
                    tv_type_name2.setText("服务日期:");
                    tv_address.setText(t.getAddress());
                    tv_privice.setTextColor(Color.RED);
                    tv_privice.setText(t.getUtime());
                } else {

                    title.setText("我要打临工信息发布");
                    tv_type_name2.setText("服务日期:");
                    tv_address.setText(t.getAddress());
                    tv_privice.setTextColor(Color.RED);
                    tv_privice.setText(t.getUtime());
                }
                break;
            case 3:
                id = 3;
                // Case 3 changes only the labels and title, so the price and name set above stay
                // in place.
                if (t.getActtype() == 1) {
                    tv_type_name1.setText("货物:");
                    tv_type_name2.setText("服务金额:");
                    title.setText("我要打货的信息发布");
                } else {
                    tv_type_name2.setText("服务日期:");
                    tv_type_name1.setText("车主:");
                    title.setText("我是农用车主信息发布");
                }
                break;

            case 4:
                id = 4;
                tv_type_name1.setText("劳务类型:");
                tv_type_name3.setText("我的位置:");
                if (t.getActtype() == 1) {
                    tv_type_name2.setText("服务日期:");
                    tv_address.setText(t.getAddress());
                    tv_privice.setTextColor(Color.RED);
                    tv_privice.setText(t.getUtime());
                    title.setText("找种地能手信息发布");
                } else {
                    tv_type_name2.setText("服务日期:");
                    tv_address.setText(t.getAddress());
                    tv_privice.setTextColor(Color.RED);
                    tv_privice.setText(t.getUtime());
                    title.setText("我是种地能手信息发布");
                }
                break;

            case 5:
                id = 5;
                tv_type_name1.setText("托管方式:");
                // For this category the name field shows getActname instead of the type name, and
                // the second field shows the type name.
                tv_name.setText(t.getActname());
                tv_type_name3.setText("我的位置:");
                tv_address.setText(t.getAddress());

                if (t.getActtype() == 1) {
                    title.setText("找人托管信息发布");
                    tv_type_name2.setText("土地类型:");
                    tv_privice.setText(t.getTypename());
                } else {
                    title.setText("我要托管信息发布");
                    tv_type_name2.setText("土地类型：");
                    tv_privice.setText(t.getTypename());
                }

                break;
            case 6:
                id = 6;
                tv_type_name1.setText("土地类型:");
                tv_type_name2.setText("租地年限:");
                tv_type_name3.setText("我的位置:");
                tv_privice.setTextColor(Color.RED);
                // Shows the lease length with a year suffix; for example, a year of 3 displays as
                // "3年".
                tv_privice.setText(t.getYear() + "年");
                tv_address.setText(t.getAddress());

                if (t.getActtype() == 1) {
                    title.setText("我有地出租信息发布");
                } else {
                    title.setText("我要租地信息发布");
                }
                break;
            default:
                break;
            }
            Button tv_invoke = (Button) viewHolder.findView(view, R.id.my_publish_list_item_invoke);
            // The tag carries this row's bean, so the click acts on the entry currently bound even
            // when the row view is reused.
            tv_invoke.setTag(t);
            tv_invoke.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Starts the revoke request for the tagged entry.
                    requestCode((BeanPublish) v.getTag());
                }
            });
            btMatching.setTag(t);
            btMatching.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Opens MeatchActivity with the tagged entry, the category number and the
                    // entry's acttype.
                    Intent i = new Intent(getApplicationContext(), MeatchActivity.class);
                    BeanPublish bPublish = (BeanPublish) arg0.getTag();
                    i.putExtra("publish", bPublish);
                    // Reads the activity field id, which holds the value written by the most
                    // recent setDate call.
                    i.putExtra("id", id);

                    i.putExtra("acttype", bPublish.getActtype());

                    startActivity(i);
                }
            });
        }

    }

    /**
     * Maps type to its list and delete addresses; a type with no case leaves url1 and url2 as they
     * were.
     */
    public void getTypeString() {// 转换id作为url

        switch (type) {
        case 1:
            url1 = "http://farm-app.example/api/soil/myfarmcarlist";
            url2 = "http://farm-app.example/api/soil/farmcardel";
            break;
        case 2:
            url1 = "http://farm-app.example/api/soil/myworkerlist";
            url2 = "http://farm-app.example/api/soil/workerdel";
            break;
        case 4:
            url1 = "http://farm-app.example/api/soil/myfieldslist";
            url2 = "http://farm-app.example/api/soil/fieldsdel";
            break;
        case 5:
            url1 = "http://farm-app.example/api/soil/mytrusteeshiplist";
            url2 = "http://farm-app.example/api/soil/trusteeshipdel";
            break;

        case 6:
            url1 = "http://farm-app.example/api/soil/myexchangelist";
            url2 = "http://farm-app.example/api/soil/exchangedel";
            break;

        default:
            break;
        }

    }

}
