/*
 * Inflates the same order-list layout as MyOrderFragment2 but gives it a list of strings that
 * nothing here fills, with rows that bind nothing; initData, requestData and destoryResouce do no
 * work.
 */
package com.jalberel.enong.fragment;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.AbsAdapter;

import java.util.ArrayList;

public class MyOrderFragment3 extends BaseFragment {
    private PullToRefreshListView pListView;


    @Override
    public int setViewId() {
        return R.layout.fragment_my_order_2;
    }

    @Override
    public void initView(View view) {
        ArrayList<String> mDatas = new ArrayList<String>();
        pListView = (PullToRefreshListView) view.findViewById(R.id.fragment_my_order_2_pListView);
        // mDatas is a local empty list that no code here adds to, and setDate leaves each row
        // unchanged.
        pListView.setAdapter(new AbsAdapter<String>(mDatas, mActivity) {

            @Override
            protected int getViewId() {
                return R.layout.my_order_car_list_item;
            }

            @Override
            protected void setDate(View convertView, String t,
                                   ViewHolder viewHolder, int position) {
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData() {

    }

    @Override
    public void destoryResouce() {

    }


}
