/*
 * Runs the fertilization-plan screen: the user picks a crop, enters expected yield and acreage,
 * and submits them together with a serial passed in by the caller. On start it shows the
 * "xuliehao" and "result" extras and posts for the crop list; a successful parse builds the
 * PublishPop dropdown that opens under lineView. Submitting checks login, crop choice, both inputs
 * and the serial, then posts them; a parsed BeanCeTuPeiFang is handed to PeiFangActivity as the
 * "data" extra. Both requests share the handler field, and initData relies on the views bound in
 * initView.
 */
package com.lanrorex.enong.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanCeTuPeiFang;
import com.jalberel.enong.bean.BeanType;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.dialog.PublishPop;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.CustomLineView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * ClassName: JingZhunSfActivity
 * 精准施肥 
 * 施肥方案
 */
public class JingZhunSfActivity extends BaseActivity{
	
	private CustomLineView lineView;
	private TextView tv_xuliehao, tv_result;
	/**
	 * Holds the latest request from either requestData or subData; each one cancels whatever is
	 * held here before starting its own.
	 */
	private HttpHandler<String> handler;
	
	private EditText cl, ms;//预期产量, 耕地亩数
	private Button JZ_SUB;
	
	private String xuliehao, result;
	
	/**
	 * 施肥方案
	 */
	private PublishPop pop = null;
	
	@Override
	public int setViewid() {
		return R.layout.activity_jingzhuansf_layout;
	}

	@Override
	public void initView() {
		JZ_SUB = getView(R.id.btn_JZ_SUB);
		tv_xuliehao = getView(R.id.tv_JZ_Xlh);
		tv_result = getView(R.id.tv_JZ_Result);
		lineView = getView(R.id.clv_JZ);
		lineView.setText("请选择");
		
		lineView.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {
			@Override
			public void onClickOpen(boolean isOpen) {
				// pop stays null until the crop list has loaded and parsed, so opening the line
				// view before then shows nothing.
				if (pop != null) {
					// Matches the popup width to the line view so the dropdown lines up under it.
					pop.setWidth(lineView.getWidth());
					pop.getPopupWindow().showAsDropDown(lineView);
					// However the popup is dismissed, setColse puts the line view back into its
					// closed state.
					pop.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							lineView.setColse();
						}
					});
				}
			}
		});
		
		cl = getView(R.id.et_JZ_Cl);
		ms = getView(R.id.et_JZ_Ms);
		
		JZ_SUB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subData();
			}
		});
	}

	@Override
	public void initData() {
		xuliehao = getIntent().getStringExtra("xuliehao");
		result = getIntent().getStringExtra("result");
		tv_result.setText(result);
		tv_xuliehao.setText(xuliehao);
		// The crop list is requested once, after the serial and result are shown.
		requestData();
	}
	@Override
	public void requestData() {
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
		handler = getRequstClient().doPOST("http://enong.example/api/ebuy/plantlist", new RequestCallBack<String>(){
				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog();
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					dismissLoadDialog();
					try {
						// If parsing yields null or throws, pop stays null, so the dropdown never
						// opens and subData keeps asking for a crop.
						ArrayList<BeanType> types = JsonUtil.getJsonNoSourceList(response.result, BeanType.class);
						if (types != null) {
							pop = new PublishPop();
							pop.initPop(JingZhunSfActivity.this);
							pop.setDatas(types, JingZhunSfActivity.this);
							// The popup writes the chosen crop's text into the line view's text
							// view.
							pop.setTextView(lineView.getView());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException exception, String msg) {
					dismissLoadDialog();
					toast("网络不佳，请检查网络");
				}});
	}

	@Override
	public void destroyResouce() {
		
	}
	
	/**
	 * subData(施肥方案)
	 */
	public void subData(){
		RequestParams params = new RequestParams();
		
		// Login is checked first, so a logged-out user goes to LoginActivity before any other
		// validation message.
		if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())) {
			toast("您还未登录，请登录");
			startActivity(LoginActivity.class);
			return;
		}
		// the crop list has not been loaded yet
		if (pop == null) {
			toast("请选择播种作物");
			return;
		}
		// The popup's id is sent as plantid; it is only used once the selection text below proves
		// a crop was chosen.
		String typeId = String.valueOf(pop.getmId());
		// The list can be loaded but nothing picked yet; empty selection text means no crop.
		if (TextUtils.isEmpty(pop.getSelect())) {
			toast("请选择播种作物");
			return;
		}
		// Only emptiness is checked; the raw text, for example "abc" or "12.5", is sent as it is.
		String expnum = cl.getText().toString();
		if (TextUtils.isEmpty(expnum)) {
			toast("请输入预期产量");
			return;
		}
		
		String area = ms.getText().toString();
		if (TextUtils.isEmpty(area)) {
			toast("请输入耕地亩数");
			return;
		}
		// The serial comes from the launching intent; without it the server has no testid to
		// match.
		if (TextUtils.isEmpty(xuliehao)) {
			toast("暂无序列号");
			return;
		}
		
		params.addBodyParameter("testid", xuliehao);
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("plantid", typeId);
		params.addBodyParameter("area", area);
		params.addBodyParameter("expnum", expnum);
		
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
		
		// On success the parsed plan opens PeiFangActivity; a null or unparseable reply only logs
		// and stays on this screen.
		handler = getRequstClient().doPOST("http://enong.example/api/ebuy/recommend", params, new RequestCallBack<String>(){
				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog();
				}
				
				@Override
				public void onFailure(HttpException exception, String msg) {
					dismissLoadDialog();
					toast("网络不佳，请检查网络");
				}
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					Log.i("tag", response.result);
					dismissLoadDialog();
					try {
						BeanCeTuPeiFang peiFang = (BeanCeTuPeiFang) JsonUtil.getJsonNoSource(response.result, BeanCeTuPeiFang.class);
						if (peiFang != null) {
							Intent intent = new Intent(getApplicationContext(), PeiFangActivity.class);
							intent.putExtra("data", peiFang);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		});
	}
}
