/*
 * Shows the soil-testing screen. On start it posts the user's credentials, location and province
 * to the station-index endpoint. The returned BeanStationIndex fills the station list, the result
 * text and the local advice, and can switch the result icon to pic_sound. The user picks a crop
 * and a target yield from one shared dropdown, types an area, and submits all three to the
 * result-add endpoint. requestHandler holds the request in flight so that destroyResouce can
 * cancel it.
 */
package com.lanrorex.enong.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanStationIndex;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.NormalAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.dialog.SelectPop;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.utils.SPUtils;
import com.lanrorex.enong.widget.NoScrollListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 检测注册界面
 */
public class MessureActivity extends BaseActivity implements View.OnClickListener {

    private EditText etNumber;
    private ImageView mea_round;
    private NoScrollListView listView = null;
    private NormalAdapter adapter = null;

    private TextView tvMessure = null;
    /**
     * 当前是土地还是期望的产量
     */
    private int type = 0;

    /**
     * Holds the pending request so it can be cancelled; the index callbacks set it back to null
     * when they finish.
     */
    private HttpHandler<String> requestHandler = null;
    private TextView tvLcat;// 根据土壤所得处理意见
    private EditText tvType;
    private RelativeLayout rlSe_Product;
    private TextView tvAmi;// 期望产量
    private ImageView round;
    /**
     * One SelectPop serves both the crop and the yield selectors; type records which list it holds
     * at the moment.
     */
    private SelectPop pop;
    private RelativeLayout rl_ami;
    /**
     * 检测计算后，从服务端获取到的检测结果id
     */
    private String resultid;

    /** 服务端获取到的数据的模型 */
    private BeanStationIndex index;

    @Override
    public int setViewid() {
        return R.layout.activity_messure;
    }

    @Override
    public void initView() {
        mea_round = (ImageView) getView(R.id.ic_mea_round);
        listView = (NoScrollListView) getView(R.id.lv_messure_lv);
        // 查看更多的点击事件
        getView(R.id.v_more).setOnClickListener(this);
        // 提交检测的点击事件
        tvMessure = (TextView) getView(R.id.tv_messure_result);
        tvMessure.setOnClickListener(this);
        // 测量语句
        tvLcat = (TextView) getView(R.id.locat);

        // 种植的农作物类型
        tvType = (EditText) getView(R.id.tv_type);
        tvAmi = (TextView) getView(R.id.tv_ami);
        rlSe_Product = (RelativeLayout) getView(R.id.rl_select_product);
        rl_ami = (RelativeLayout) getView(R.id.rl_ami);
        rlSe_Product.setOnClickListener(this);
        rl_ami.setOnClickListener(this);

        // 种植的亩数
        etNumber = (EditText) getView(R.id.et_number);
        // 提交并预约
        getView(R.id.btn_sbumit).setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Row positions map straight into index.getList(), which is set only when the index
        // response arrives; before that the list has no adapter and so no rows to click.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), StationDetailActivity.class);
                intent.putExtra("data", (Serializable) index.getList().get(position));
                startActivity(intent);
            }
        });

        requestData();
    }

    @Override
    public void requestData() {
        // Sends user id, token, coordinates and province; the callback fills the station list, the
        // result text, the advice text and the icon from one parsed response.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
        params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
        params.addBodyParameter("lat", String.valueOf(BaseApplication.getApplication().getLat()));
        params.addBodyParameter("lng", String.valueOf(BaseApplication.getApplication().getLng()));
        params.addBodyParameter("province", BaseApplication.getApplication().getProvice());

        requestHandler = getRequstClient().doPOST("https://enong.example/api/soil/serverindex", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("tag", arg0.result);
                dismissLoadDialog();
                try {
                    index = (BeanStationIndex) JsonUtil.getJsonNoSource(arg0.result, BeanStationIndex.class);

                    adapter = new NormalAdapter(index.getList(), MessureActivity.this);
                    listView.setAdapter(adapter);

                    // 设置测量结果
                    tvMessure.setText(index.getResult());

                    // resultid is compared with the id that SPUtils saved when the result screen
                    // was last opened. An empty id or a match sets pic_sound; otherwise the icon
                    // is left as it was, e.g. saved "17" and returned "18" leaves it unchanged.
                    resultid = index.getResultid();
                    String result = SPUtils.getResult(getApplicationContext());
                    Log.i("tag", resultid);
                    Log.i("tag", result);
                    if (TextUtils.isEmpty(resultid) || result.equals(resultid)) {
                        mea_round.setImageResource(R.drawable.pic_sound);
                    }
                    tvLcat.setText(index.getLocrecipe());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                requestHandler = null;
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dismissLoadDialog();
                toast(getResources().getString(R.string.net_error));
                requestHandler = null;
            }
        });

    }

    @Override
    public void destroyResouce() {
        if (requestHandler != null) {
            requestHandler.cancel();
        }
    }

    /**
     * Reads crop, area and yield and stops at the first empty one with a prompt, checked in that
     * order. Otherwise it posts them with the user's credentials; the area is sent as typed,
     * without parsing.
     */
    private void submitMessure() {
        String plant = tvType.getText().toString();
        String number = etNumber.getText().toString();
        String ami = tvAmi.getText().toString();

        if (TextUtils.isEmpty(plant)) {
            toast("请选择种植的农作物");
            return;
        }

        if (TextUtils.isEmpty(number)) {
            toast("请输入种植的亩数");
            return;
        }

        if (TextUtils.isEmpty(ami)) {
            toast("请选择期望的目标产量");
            return;
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
        params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
        params.addBodyParameter("plant", plant);
        params.addBodyParameter("area", number);
        params.addBodyParameter("yields", ami);

        // Cancels any request still tracked, such as an unfinished index load, so only the
        // submission stays in flight.
        if (requestHandler != null) {
            requestHandler.cancel();
        }

        requestHandler = getRequstClient().doPOST("https://enong.example/api/soil/resultadd", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("info", arg0.result);
                dismissLoadDialog();
                try {
                    JsonUtil.isCodeSuccess(arg0.result, MessureActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dismissLoadDialog();
                requestHandler = null;
                toast(getResources().getString(R.string.net_error));
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_more:
                Intent intent = new Intent(this, MessureMoreActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_messure_result:
                // Saving the current id first means later index loads that return the same id show
                // the icon as pic_sound.
                SPUtils.saveResult(MessureActivity.this, resultid);
                mea_round.setImageResource(R.drawable.pic_sound);
                startActivity(MessureResultActivity2.class);
                break;
            case R.id.rl_select_product:
                if (pop == null) {
                    pop = new SelectPop();
                    pop.initPop(this);
                }
                // type != 1 means the shared popup last held yields or nothing. It is then
                // reloaded with crops, sized to the crop row and bound to tvType; repeated crop
                // clicks only show it again.
                if (type != 1) {
                    pop.setDatas(getType(), this);
                    pop.setWidth(rlSe_Product.getWidth());
                    pop.setTextView(tvType);
                    type = 1;
                }
                pop.getPopupWindow().showAsDropDown(rlSe_Product);
                break;

            case R.id.rl_ami:

                // A newly created popup is set up for yields here with type 2, so the check below
                // does not redo it. Width is the row width plus 110 dp, e.g. 300 px at density 2.0
                // gives 300 + 220 = 520 px.
                if (pop == null) {
                    pop = new SelectPop();
                    pop.initPop(this);
                    pop.setDatas(getType1(), this);
                    pop.setWidth((int) (rl_ami.getWidth() + getResources().getDisplayMetrics().density * 110));
                    pop.setTextView(tvAmi);
                    type = 2;
                }

                // Coming from the crop list, the popup's yield values, width and target view are
                // reloaded.
                if (type != 2) {
                    pop.setDatas(getType1(), this);
                    pop.setWidth((int) (rl_ami.getWidth() + getResources().getDisplayMetrics().density * 110));
                    pop.setTextView(tvAmi);
                    type = 2;
                }

                pop.getPopupWindow().showAsDropDown(rl_ami);
                break;
            case R.id.btn_sbumit:

                submitMessure();
                break;
            default:
                break;
        }

    }

    /**
     * Fixed crop choices offered in the dropdown; the picked text is sent as plant.
     */
    private ArrayList<String> getType() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("苹果");
        list.add("梨");
        list.add("香蕉");
        list.add("橘子");

        return list;
    }

    /**
     * Fixed target-yield choices, kept as strings; the picked one is sent unchanged as yields.
     */
    private ArrayList<String> getType1() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("250");
        list.add("500");
        list.add("750");
        list.add("1000");

        return list;
    }
}
