/*
 * Shows the signed-in user's shop orders as a paged pull-to-refresh list for one status group,
 * chosen by curType, and lets the user open, pay for, delete or review each order. requestData
 * posts the user id, token, curType and curIndex, then appends the parsed page to datas, which the
 * lazily created myAdapter renders. Pull-down, onResume, a matching activity result and the "wx"
 * broadcast all clear datas before reloading, while pull-up only advances curIndex. Payment goes
 * through PayUtils, whose success callback deletes the order held in tag_id, or through WCPay,
 * which gets signed parameters from the server for pay(). The receiver registered in initView is
 * released in destoryResouce.
 */
package com.jalberel.enong.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.alipay.PayUtils;
import com.jalberel.enong.bean.BeanMyOrder;
import com.jalberel.enong.bean.BeanProInfo;
import com.jalberel.enong.bean.WXBean;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.ebuy.OrderDetileActivity;
import com.lanrorex.enong.ebuy.PlActivity;
import com.lanrorex.enong.ebuy.PlListActivity;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class MyOrderFragment2 extends BaseFragment {
    /**
     * Holds the latest list request; requestData cancels any request still held here before it
     * starts the next one.
     */
    private HttpHandler<String> handler;
    private PullToRefreshListView pListView;
    /**
     * WEIZHIFU and ZHIFU are the two values curType takes here. They are sent to the server as the
     * type parameter and mapped to 0 and 1 for the order detail screen.
     */
    private int WEIZHIFU = 1;
    private int ZHIFU = 2;
    private int pageId = 1;
    private myAdapter adapter = null;
    /**
     * Page number sent as pageid, starting at 1. Pull-up increments it, a failed request steps it
     * back, and refreshes reset it to 1.
     */
    private int curIndex = 1;
    private int curType = WEIZHIFU;
    private PayUtils pay = null;
    private MyRecevice receiver = null;
    private ArrayList<BeanMyOrder> datas = new ArrayList<BeanMyOrder>();
    /**
     * Trade number of the order whose pay button was pressed last; the PayUtils success callback
     * reads it to delete that order.
     */
    private String tag_id;
    private IWXAPI msgApi;

    public int getCurType() {
        return curType;
    }

    /**
     * Only changes which group the next requestData asks for; it neither clears datas nor reloads.
     */
    public void setCurType(int curType) {
        this.curType = curType;
    }


    @Override
    public int setViewId() {
        return R.layout.fragment_my_order_2;
    }

    @Override
    public void initView(View view) {
        requestData();
        msgApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID", true);
        msgApi.registerApp("YOUR_WX_APP_ID");
        pListView = (PullToRefreshListView) view.findViewById(R.id.fragment_my_order_2_pListView);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        IntentFilter filter = new IntentFilter();
        filter.addAction("wx");
        receiver = new MyRecevice();
        // From here the fragment reloads its list on every "wx" broadcast until destoryResouce
        // unregisters the receiver.
        mActivity.registerReceiver(receiver, filter);
        pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                curIndex = 1;
                // Clearing and notifying before the request removes the old rows at once, rather
                // than waiting for the response.
                datas.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // On failure onFailure steps curIndex back, so the next pull-up asks for the same
                // page again.
                curIndex += 1;
                requestData();
            }
        });
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(getActivity(), OrderDetileActivity.class);
                // The pull-to-refresh list puts its header at position 0, so position 1 is datas
                // index 0.
                BeanMyOrder bean = datas.get(position - 1);
                intent.putExtra("datas", bean);
                // The detail screen receives type 0 for the WEIZHIFU group and 1 for the ZHIFU
                // group.
                if (curType == WEIZHIFU) {
                    intent.putExtra("type", 0);
                } else if (curType == ZHIFU) {
                    intent.putExtra("type", 1);
                }
                // Request code 1 pairs with onActivityResult, which reloads the list when the
                // detail screen returns result 1.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void initData() {
        pay = new PayUtils(mActivity);
        // After a successful PayUtils payment, the paid order is removed through delteNum using
        // tag_id; an empty tag_id skips this.
        pay.setOnPayResultListener(new PayUtils.OnPayResultListener() {
            @Override
            public void onPaySuccess() {
                if (!TextUtils.isEmpty(tag_id)) {
                    delteNum(tag_id);
                }
            }

            @Override
            public void onPayFailed() {
            }

            @Override
            public void onPaying() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so the reload does not duplicate rows already shown. Paging restarts at page 1.
        curIndex = 1;
        datas.clear();
        requestData();
    }

    @Override
    public void requestData() {
        RequestParams params = new RequestParams();
        // With no token, the login screen opens and a toast is shown; nothing is requested and
        // datas stays as it is.
        if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())) {
            startActivity(LoginActivity.class);
            Toast.makeText(getActivity(), "您还未登录，请您先登录", Toast.LENGTH_SHORT).show();
        } else {
            params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
            params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
            // type is curType (1 or 2) and pageid is the page number counted from 1.
            params.addBodyParameter("type", String.valueOf(curType));
            params.addBodyParameter("pageid", String.valueOf(curIndex));
            if (handler != null) {
                handler.cancel();
                handler = null;
            }
            handler = getClient().doPOST("https://api.example/api/user/myebuyorder", params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                    mActivity.showLoadingDialog();
                }

                @Override
                public void onSuccess(ResponseInfo<String> resp) {
                    Log.i("tag", resp.result);
                    mActivity.dismissLoadDialog();
                    try {
                        Log.i("info", resp.result);
                        // The page is appended, so a fresh load needs datas cleared first. If
                        // parsing throws, datas is unchanged and the catch shows the network error
                        // toast.
                        ArrayList<BeanMyOrder> list = JsonUtil.getJsonNoSourceList(resp.result, BeanMyOrder.class);
                        datas.addAll(list);
                        // The adapter is created on the first successful page and wraps datas
                        // itself, so later pages need only notifyDataSetChanged.
                        if (adapter == null) {
                            adapter = new myAdapter(datas, mActivity);
                            pListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        pListView.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        pListView.onRefreshComplete();
                        Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Undoes the page advance. For example, a pull-up from 2 to 3 that fails puts
                    // curIndex back to 2, and the next pull-up asks for 3 again. Page 1 never
                    // drops below 1.
                    if (curIndex > 1) curIndex--;
                    mActivity.dismissLoadDialog();
                    pListView.onRefreshComplete();
                    Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void destoryResouce() {
        if (receiver != null) {
            // Unregisters the receiver from initView. The null check and the reset below make a
            // second call do nothing.
            mActivity.unregisterReceiver(receiver);
        }
        receiver = null;
    }

    /**
     * Binds each order to a row showing the shop name, the first product's title and picture, the
     * item count and the total price. It also wires a delete button and a main button whose label
     * and action depend on curType and the order status.
     */
    public class myAdapter extends AbsAdapter<BeanMyOrder> {

        public myAdapter(ArrayList<BeanMyOrder> mList, Context mContext) {
            super(mList, mContext);
        }

        @Override
        protected int getViewId() {
            return R.layout.my_order_ebuy_list_item;
        }

        @Override
        protected void setDate(View convertView, final BeanMyOrder t, ViewHolder viewHolder,
                               int position) {
            TextView tv_title = (TextView) viewHolder.findView(convertView, R.id.my_publish_list_item_type);
            ImageView iv = (ImageView) viewHolder.findView(convertView, R.id.my_order_ebuy_list_item_image);
            TextView tv_content = (TextView) viewHolder.findView(convertView, R.id.tv_content);
            TextView tv_num = (TextView) viewHolder.findView(convertView, R.id.tv_num);
            TextView tv_money = (TextView) viewHolder.findView(convertView, R.id.tv_money);
            // Title and picture come from the first product only, so each order's info list must
            // hold at least one product.
            tv_content.setText(t.getInfo().getList().get(0).getTitle());
            tv_money.setText("¥" + t.getTotalprice() + "元");
            tv_num.setText("共" + t.getCount() + "商品");
            tv_title.setText(t.getInfo().getShopname());
            // The picture path from the order is relative and is joined to the API host here.
            ImageLoaderUtils.displayPic("http://api.example/" + t.getInfo().getList().get(0).getPicurl(), iv);
            TextView invoke = (TextView) viewHolder.findView(convertView, R.id.my_publish_list_item_invoke);
            invoke.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 1, 2, 3, 5 or 6 only shows a toast. Any other status, for example 4,
                    // sends the trade number to delteNum.
                    if (t.getStatus().equals("3") || t.getStatus().equals("1") || t.getStatus().equals("5") || t.getStatus().equals("6") || t.getStatus().equals("2")) {
                        Toast.makeText(mActivity, "当前订单状态不允许删除", Toast.LENGTH_SHORT).show();
                    } else {
                        delteNum(t.getTradenum());
                    }
                }
            });
            TextView b = (TextView) viewHolder.findView(convertView, R.id.my_publish_list_item_published);
            // In the WEIZHIFU group the main button is enabled as a pay button.
            if (curType == WEIZHIFU) {//未支付
                b.setEnabled(true);
                invoke.setEnabled(true);
                b.setText("付款");
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records which order is being paid so the PayUtils success callback can
                        // delete it.
                        tag_id = t.getTradenum();
                        // paytype "1" pays through PayUtils with the trade number, fixed subject
                        // and body text, and the total price; any other paytype goes to WCPay.
                        if(t.getPaytype().equals("1")){
                            pay.pay(t.getTradenum(),
                                    "支付", "支付", t.getTotalprice());
                        }else{
                            WCPay(t);
                        }
                    }
                });
            } else {
                // Outside the WEIZHIFU group the button follows the status: 4 means reviewed, 1
                // and 2 awaiting shipment, 5 refunding and 6 refunded, all disabled. Any other
                // status enables a review button.
                if (t.getStatus().equals(String.valueOf(4))) {
                    b.setText("已评价");
                    b.setEnabled(false);
                    invoke.setEnabled(true);
                } else {
                    if (t.getStatus().equals(String.valueOf(1))) {
                        b.setEnabled(false);
                        b.setSelected(false);
                        b.setText("待发货");
                    } else if (t.getStatus().equals(String.valueOf(2))) {
                        b.setEnabled(false);
                        b.setSelected(false);
                        b.setText("待发货");
                    } else if (t.getStatus().equals(String.valueOf(5))) {
                        b.setText("退款中");
                        b.setEnabled(false);
                        b.setSelected(false);
                    } else if (t.getStatus().equals(String.valueOf(6))) {
                        b.setText("已退款");
                        b.setEnabled(false);
                        b.setSelected(false);
                    } else {
                        invoke.setEnabled(true);
                        b.setEnabled(true);
                        b.setText("去评价");
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A count of exactly 1 opens PlActivity and a higher count opens
                                // PlListActivity; both receive the trade number and info. count
                                // must be numeric, or parseInt throws NumberFormatException.
                                if (Integer.parseInt(t.getCount()) == 1) {
                                    Intent i = new Intent(getActivity(), PlActivity.class);
                                    i.putExtra("orderNum", t.getTradenum());
                                    i.putExtra("info", t.getInfo());
                                    startActivity(i);
                                } else {
                                    Intent i = new Intent(getActivity(), PlListActivity.class);
                                    i.putExtra("orderNum", t.getTradenum());
                                    i.putExtra("info", t.getInfo());
                                    startActivity(i);
                                }
                            }
                        });
                    }
                }
            }

        }
    }

    /**
     * 从列表移除订单并通知服务器
     */
    private void delteNum(String order_id) {
        // The row is removed once the server has deleted the order.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
        params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
        params.addBodyParameter("tradenum", order_id);
        // Posts userid, token and tradenum. The row is removed only when JsonUtil.isCodeSuccess2
        // accepts the response; a failed request or a rejected code leaves datas as it is.
        getClient().doPOST("https://api.example/api/user/upmyebuyorder", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                try {
                    if (JsonUtil.isCodeSuccess2(resp.result, mActivity)) {
                        delete(order_id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    private void delete(String id) {
        // Removes the first order with a matching trade number and stops at once. The break is
        // needed because continuing a for-each after remove would throw
        // ConcurrentModificationException. If nothing matches, nothing changes.
        for (BeanMyOrder bean : datas) {
            if (bean.getTradenum().equals(id)) {
                datas.remove(bean);
                Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with result 1 reloads. datas is cleared and requestData repeats with the
        // current curIndex and curType.
        if (requestCode == 1 && resultCode == 1) {
            datas.clear();
            requestData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //微信支付
    private void WCPay(final BeanMyOrder info) {
        // Asks the server to create a payment for the order's trade number; the loading dialog
        // covers the request.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
        params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
        params.addBodyParameter("tradenum", info.getTradenum());
        getClient().doPOST("https://api.example/api/user/ordertowxpay", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                mActivity.dismissLoadDialog();
                try {
                    Log.i("info", resp.result);
                    // The response is parsed into WXBean for pay(); a parse error is only logged
                    // and starts no payment.
                    WXBean bean = JsonUtil.getJsonSource(resp.result, mActivity, WXBean.class);
                    pay(mActivity, bean);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mActivity.dismissLoadDialog();
                toast("微信支付失败");
            }
        });
    }

    public void pay(Context mContext, WXBean mWXBean2) {
        // Combines the server's noncestr, sign, prepayid and timestamp with a fixed app id,
        // partner id and package value, then sends the request through the IWXAPI registered in
        // initView.
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_PARTNER_ID";
        req.nonceStr = mWXBean2.noncestr;
        req.sign = mWXBean2.sign;
        req.packageValue = "Sign=WXPay";
        req.prepayId = mWXBean2.prepayid;
        req.timeStamp = mWXBean2.timestamp;
        Log.i("info", "起掉微信");
        Log.i("info", mWXBean2.toString());
        msgApi.sendReq(req);
    }

    private class MyRecevice extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in initView holds only "wx", so for this registration the
            // check always passes; datas is cleared and the current page reloaded.
            if (intent.getAction().equals("wx")) {
                datas.clear();
                requestData();
            }
        }
    }
}
