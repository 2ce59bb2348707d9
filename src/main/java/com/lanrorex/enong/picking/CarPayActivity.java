/*
 * A screen that shows the plant name, plant number, start address and destination address taken
 * from the application's shared good info. It also lays out editable fields for the receiver name,
 * the owner phone and an amount. Its request and cleanup hooks do nothing.
 */
package com.lanrorex.enong.picking;

import android.widget.EditText;
import android.widget.TextView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.app.BaseApplication;

public class CarPayActivity extends BaseActivity {
	private TextView tv_PlantName,tv_PlantNum,tv_CatSaddress,tv_CarReddress;
	private EditText tv_RecerverName,tv_CarOwenerTel,et_Money;

	@Override
	public int setViewid() {
		return R.layout.activity_car_pay_layout;
	}

	@Override
	public void initView() {
		tv_PlantName=(TextView) getView(R.id.tv_PlantName);
		tv_PlantNum=(TextView) getView(R.id.tv_PlantNum);
		tv_RecerverName=(EditText) getView(R.id.tv_RecerverName);
		tv_CarOwenerTel=(EditText) getView(R.id.tv_CarOwenerTel);
		tv_CatSaddress=(TextView) getView(R.id.tv_CatSaddress);
		tv_CarReddress=(TextView) getView(R.id.tv_CarReddress);
		et_Money=(EditText) getView(R.id.et_Money);
	}

	@Override
	public void initData() {
		tv_PlantName.setText(BaseApplication.getApplication().getGoodInfo().getPlantName());
		tv_PlantNum.setText(BaseApplication.getApplication().getGoodInfo().getPlantNum());
		// The publish screen's gePparams stores its parking area here, so this shows the value
		// last submitted there.
		tv_CatSaddress.setText(BaseApplication.getApplication().getGoodInfo().getPlantSaddres());
		tv_CarReddress.setText(BaseApplication.getApplication().getGoodInfo().getPlantRaddress());
	}

	@Override
	public void requestData() {
		
	}

	@Override
	public void destroyResouce() {
		
	}

}
