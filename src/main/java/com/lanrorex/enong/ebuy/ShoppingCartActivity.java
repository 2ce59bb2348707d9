/*
 * Shows the current user's shopping cart as a list of shops, each holding cart products, and lets
 * the user select, delete, change quantities of, or check out those products. Each onResume posts
 * userid and token to the cart-list endpoint and refills the shared datas list. The adapter, the
 * select-all and edit handlers, the delete path and the total calculation all read and change that
 * list through per-shop and per-product selection flags. The header button switches between
 * checkout and delete mode, which changes what the bottom button does. Quantity changes arrive
 * through the adapter callback, which stores request parameters in a field that the following
 * upload reads.
 */
package com.lanrorex.enong.ebuy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanShopingCartProduct;
import com.jalberel.enong.bean.BeanShoppingCart;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.ShoppingCartAdapter;
import com.lanrorex.enong.adapter.ShoppingCartAdapter2;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车模块
 * 
 */
public class ShoppingCartActivity extends BaseActivity implements
        ShoppingCartAdapter2.ResultCallBack {

    /**
     * tv is the header's right-hand text, used as the edit/done toggle; money is the label that
     * shows the selected total.
     */
    private TextView tv, money;
    private TextView selectorAll;
    private Button buy;
    private ListView listView;
    /**
     * Cart contents from the server, one entry per shop with its product list. Every selection
     * flag the screen uses lives on these beans. destroyResouce sets this list to null, so the
     * helpers below check it for null.
     */
    private List<BeanShoppingCart> datas = new ArrayList<BeanShoppingCart>();
    /**
     * Checkout payload, rebuilt on each checkout tap from the selected products in datas and
     * passed on as a Serializable extra.
     */
    private List<BeanShoppingCart> datas2 = new ArrayList<BeanShoppingCart>();
    private ShoppingCartAdapter adapter;
    /**
     * True while the bottom button deletes products instead of checking out.
     */
    private boolean isEdit = false;
    /**
     * Tracks whether the select-all icon shows the selected state; the select-all tap flips it and
     * the adapter's listener re-syncs it.
     */
    private boolean isAll = false;

    /**
     * Quantity-change parameters. setResult builds them and reduceMonitor reads them, so setResult
     * must fill this field before reduceMonitor runs.
     */
    private RequestParams params = null;

    /**
     * Latest request in flight; the list and quantity callbacks reset it to null when they finish.
     */
    private HttpHandler<String> handler = null;

    private int sysDivider = 2000;
    private int curId = 0;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public int setViewid() {
        return R.layout.activity_shopping_cart_layout;
    }

    @Override
    public void initView() {
        tv = (TextView) getView(R.id.header_right);
        money = (TextView) getView(R.id.buy_money);

        selectorAll = (TextView) getView(R.id.buy_all);
        selectorAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Drawable dr = null;
                // Flips the select-all state. When everything was selected, it clears every shop
                // and product flag and shows ic_buy2; otherwise it sets them all and shows
                // ic_buy1. It then redraws the list so the item checkboxes follow.
                if (isAll) {
                    dr = getResources().getDrawable(R.drawable.ic_buy2);
                    setSelectedOrUnSelected(false);
                    isAll = false;
                } else {
                    dr = getResources().getDrawable(R.drawable.ic_buy1);
                    setSelectedOrUnSelected(true);
                    isAll = true;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // setCompoundDrawables draws with whatever bounds the drawable already has, so
                // they are set from its minimum size first; without them the icon would not
                // appear.
                dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
                selectorAll.setCompoundDrawables(dr, null, null, null);
            }
        });

        buy = (Button) getView(R.id.buy_click);
        buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In edit mode this button deletes the selected products. Otherwise it opens
                // checkout only when canPayOrder finds at least one selected product, and datas2
                // is cleared first so a second tap does not append to the previous payload.
                if (isEdit) {
                    // 编辑状态
                    deleteSelected();
                } else {
                    if (canPayOrder()) {

                        // 去买单
                        datas2.clear();

                        Intent intent = new Intent(getApplicationContext(),
                                BuyOrderActivity2.class);
                        // Each selected product becomes its own BeanShoppingCart with a one-item
                        // list. So a shop with two selected products yields two entries, both
                        // carrying that shop's id and name. Only the fields copied below are set
                        // on the new beans.
                        for (int i = 0; i < datas.size(); i++) {

                            for (int k = 0; k < datas.get(i).getList().size(); k++) {
                                if (datas.get(i).getList().get(k)
                                        .isProductSelected()) {

                                    BeanShoppingCart bean = new BeanShoppingCart();
                                    bean.setShopid(datas.get(i).getShopid());
                                    bean.setShopname(datas.get(i).getShopname());
                                    ArrayList<BeanShopingCartProduct> list = new ArrayList<BeanShopingCartProduct>();
                                    BeanShopingCartProduct beans = new BeanShopingCartProduct();
                                    beans.setCartid(datas.get(i).getList()
                                            .get(k).getCartid());
                                    beans.setNprice(datas.get(i).getList()
                                            .get(k).getNprice());
                                    beans.setNum(datas.get(i).getList().get(k)
                                            .getNum());
                                    beans.setPicurl(datas.get(i).getList()
                                            .get(k).getPicurl());
                                    beans.setProductid(datas.get(i).getList()
                                            .get(k).getProductid());
                                    beans.setShopid(datas.get(i).getList()
                                            .get(k).getShopid());
                                    beans.setTitle(datas.get(i).getList()
                                            .get(k).getTitle());
                                    list.add(beans);
                                    bean.setList(list);
                                    datas2.add(bean);
                                }
                            }
                        }
                        Bundle bundle = new Bundle();
                        // The cast works because datas2 is an ArrayList, which implements
                        // Serializable; the payload goes in under the key "list".
                        bundle.putSerializable("list", (Serializable) datas2);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        toast("至少选择一件商品");
                    }
                }

            }
        });

        tv.setText("编辑");
        tv.setTextSize(16);
        tv.setTextColor(Color.WHITE);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching mode relabels the header and bottom buttons, then clears every
                // selection and resets the select-all icon and isAll. A selection made in one mode
                // is therefore never acted on in the other.
                isEdit = !isEdit;
                if (isEdit) {
                    tv.setText("完成");
                    buy.setText("删除");
                } else {
                    tv.setText("编辑");
                    buy.setText("结算");
                }
                setDataOrigin();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                setSelectedOrUnSelected(false);
                selectorAll
                        .setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.ic_buy2),
                                null, null, null);
                isAll = false;
            }
        });

        listView = (ListView) getView(R.id.buy_listView);

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart is reloaded each time the screen returns to the foreground, not only when it is
        // first created.
        requestData();
    }

    @Override
    public void requestData() {
        // This local variable shadows the params field, leaving the quantity-change parameters
        // untouched.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo()
                .getUserid());
        params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo()
                .getToken());
        handler = getRequstClient().doPOST("https://api.example/api/ebuy/cartlist", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissLoadDialog();
                        try {
                            // Cleared before the parsed shops are added, so each reload replaces
                            // the list's contents instead of appending to them.
                            datas.clear();
                            List<BeanShoppingCart> data = JsonUtil
                                    .getJsonNoSourceList(responseInfo.result,
                                            BeanShoppingCart.class);
                            datas.addAll(data);
                            
                            // The adapter is built only on the first successful load; later loads
                            // just notify it. Its listener keeps the select-all icon and isAll in
                            // step whenever the adapter reports that everything is, or is no
                            // longer, selected.
                            if (adapter == null) {

                                adapter = new ShoppingCartAdapter(
                                        ShoppingCartActivity.this, datas);
                                adapter.setOnSelectAllCancelListener(new ShoppingCartAdapter.OnSelectAllCancelListener() {

                                    @Override
                                    public void onSelectAllCancel(
                                            boolean isSelectAll) {
                                        if (isSelectAll) {
                                            // 全选
                                            selectorAll
                                                    .setCompoundDrawablesWithIntrinsicBounds(
                                                            getResources()
                                                                    .getDrawable(
                                                                            R.drawable.ic_buy1),
                                                            null, null, null);
                                            isAll = true;
                                        } else {
                                            selectorAll
                                                    .setCompoundDrawablesWithIntrinsicBounds(
                                                            getResources()
                                                                    .getDrawable(
                                                                            R.drawable.ic_buy2),
                                                            null, null, null);
                                            isAll = false;
                                        }
                                    }
                                });
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            handler = null;

                        } catch (Exception e) {
                            // A parse failure only prints the stack trace; the loading dialog has
                            // already been dismissed by then.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a network failure, the dialog is closed and the network error text is
                        // shown; datas keeps its previous contents.
                        dismissLoadDialog();
                        handler = null;
                        toast(getResources().getString(R.string.net_error));
                    }
                });
    }

    @Override
    public void destroyResouce() {
        // After this, datas is null. canPayOrder then returns false, and the flag and total
        // helpers do nothing.
        datas.clear();
        datas = null;
    }

    /**
     * 删除所选中的产品
     */
    public void deleteSelected() {
        // Both lists are walked from the end so items can be removed by index without skipping the
        // element that slides into a removed slot. Each removed product's cartid is appended with
        // a trailing comma. For example, a shop with selected cartids 5 and 9 gives "9,5,", which
        // becomes "9,5" once the last comma is cut. canPayOrder guarantees at least one id, so the
        // builder is never empty there.
        if (canPayOrder()) {
            StringBuilder builder = new StringBuilder();
            for (int i = datas.size() - 1; i >= 0; i--) {
                BeanShoppingCart bean = datas.get(i);
                for (int j = bean.getList().size() - 1; j >= 0; j--) {
                    if (bean.getList().get(j).isProductSelected()) {
                        builder.append(bean.getList().get(j).getCartid())
                                .append(",");
                        bean.getList().remove(j);
                    }
                }

                // A shop is removed only when its own store flag is set, not merely because its
                // product list became empty.
                if (bean.isStoreSelected()) {
                    datas.remove(i);
                }
            }
            // The local list is changed before the delete request is sent, and it is not restored
            // if the request fails.
            deleteItem(builder.substring(0, builder.length() - 1).toString());
            adapter.notifyDataSetChanged();
        } else {
            toast("未选中商品");
        }
    }

    /**
     * 判断是否选中支付
     * 
     * @return
     */
    private boolean canPayOrder() {
        // Returns true at the first selected product found; a null or empty cart, or one with
        // nothing selected, gives false.
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                BeanShoppingCart bean = datas.get(i);
                for (int j = 0; j < bean.getList().size(); j++) {
                    if (bean.getList().get(j).isProductSelected()) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 设置为选中或者反选
     * 
     * @param flag
     */
    private void setSelectedOrUnSelected(boolean flag) {
        // Writes the same flag to every shop and every product, so all checkboxes match after the
        // adapter redraws.
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                BeanShoppingCart bean = datas.get(i);
                bean.setStoreSelected(flag);
                for (int j = 0; j < bean.getList().size(); j++) {
                    bean.getList().get(j).setProductSelected(flag);
                }
            }
        }
    }

    /**
     * 还原数据源
     */
    private void setDataOrigin() {
        // Clears every shop and product flag; the edit toggle calls this on each mode switch.
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                BeanShoppingCart bean = datas.get(i);
                bean.setStoreSelected(false);
                for (int j = 0; j < bean.getList().size(); j++) {
                    bean.getList().get(j).setProductSelected(false);
                }
            }
        }
    }

    /**
     * 计算所有商品的总价
     */
    public void computeTotalMoney() {
        // Adds price times quantity for selected products only. For example, 12.5 × 3 plus 4.2 × 1
        // gives 41.7. The label shows the rounded double as it is, so this appears as ¥41.7, not
        // ¥41.70. With datas null, the label is left unchanged.
        if (datas != null) {
            double totalMoney = 0;
            for (int i = 0; i < datas.size(); i++) {
                BeanShoppingCart bean = datas.get(i);
                for (int j = 0; j < bean.getList().size(); j++) {
                    BeanShopingCartProduct product = bean.getList().get(j);
                    if (product.isProductSelected()) {
                        double perMoney = (product.getNprice())
                                * product.getNum();
                        totalMoney += perMoney;
                    }
                }
            }

            totalMoney = getDoublePoint(totalMoney);
            money.setText("¥" + totalMoney);
        }
    }

    /**
     * Rounds half up to two decimals, starting from the double's exact binary value. So 2.675,
     * which is stored slightly below that, becomes 2.67 rather than 2.68.
     */
    private double getDoublePoint(double data) {
        BigDecimal b = new BigDecimal(data);
        double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return f1;
    }

    @Override
    public void setResult(int tag, BeanShopingCartProduct data) {
        // Tag 2 asks the server to increase, and tag 1 to decrease, the quantity of the product's
        // cart row. Any other tag still sends a request, carrying only userid and token. The new
        // object replaces the params field before reduceMonitor reads it, and datas is not changed
        // here.
        params = new RequestParams();
        params.addBodyParameter("userid", BaseApplication.getApplication()
                .getUserInfo().getUserid());
        params.addBodyParameter("token", BaseApplication.getApplication()
                .getUserInfo().getToken());

        if (tag == 2) {
            // 增加
            params.addBodyParameter("acttype", "inc");
            params.addBodyParameter("cartid", String.valueOf(data.getCartid()));
        } else if (tag == 1) {
            // 减少
            params.addBodyParameter("acttype", "dec");
            params.addBodyParameter("cartid", String.valueOf(data.getCartid()));
        }

        reduceMonitor();
    }

    /**
     * 数量减少或者增加
     */
    private void reduceMonitor() {
        // Posts the stored params to the cart-update endpoint. Success only logs the reply and
        // failure shows a toast; the local cart is neither reloaded nor rolled back.
        handler = getRequstClient().doPOST("https://api.example/api/ebuy/cartup", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("info", responseInfo.result);
                        handler = null;
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        toast("操作失败");
                        handler = null;
                    }
                });
    }

    /**
     * 删除具体的某一个商品
     */
    private void deleteItem(String ids) {
        // Sends the comma-separated cartids from deleteSelected in one request. The reply is only
        // logged, onFailure does nothing, and neither callback resets handler.
        Log.i("info", ids.toString());
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo()
                .getUserid());
        params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo()
                .getToken());
        params.addBodyParameter("cartid", ids);

        handler = getRequstClient().doPOST("https://api.example/api/ebuy/cartdel", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("info", responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }
}
