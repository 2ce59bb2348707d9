/*
 * Shows a search box with a clear button and a row of fixed hot keywords. Tapping a keyword copies
 * it into the box, and the search button hands the box text to NoKnowActivity under the key "key".
 * The clear icon's visibility follows the text through a TextWatcher, so it changes both when the
 * user types and when the code sets the text.
 */
package com.lanrorex.enong.home;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private ImageView delete;// 清除文本
	private EditText et_content;// 搜索框
	private LinearLayout ll;
	/**
	 * One LayoutParams object is shared by every keyword view, giving each an 8 pixel left margin
	 * once initData sets it.
	 */
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private View.OnClickListener mOnClickListener;
	
	@Override
	public int setViewid() {
		return R.layout.activity_search_layout;
	}

	@Override
	public void initView() {
		delete = (ImageView) getView(R.id.iv_search_clear);
		et_content = (EditText) getView(R.id.et_search_content);
		ll = (LinearLayout) getView(R.id.ll_search_keyword);
		getView(R.id.iv_back).setOnClickListener(this);
		getView(R.id.tv_search).setOnClickListener(this);
		delete.setOnClickListener(this);
	}

	@Override
	public void initData() {
		delete.setVisibility(View.GONE);
		params.setMargins(8, 0, 0, 0);
        // Must be assigned before the getKey calls below, since each keyword view receives the
        // field's value at the moment it is created.
        mOnClickListener = new View.OnClickListener() {
            public void onClick(View pView) {
                if (pView instanceof TextView) {
                    String text = ((TextView) pView).getText().toString();
                    et_content.setText(text);
                }
            }
        };       
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					delete.setVisibility(View.VISIBLE);
				} else {
					delete.setVisibility(View.GONE);
				}

			}
		});
		getKey("西红柿");
		getKey("施肥技巧");
		getKey("翻地技巧");
	}

	@Override
	public void requestData() {
		String content = et_content.getText().toString();
		// The text is not trimmed here, so a box holding only spaces still starts a search.
		if (TextUtils.isEmpty(content)) {
			toast("请输入搜索内容");
		} else {
			startActivity(new Intent(this, NoKnowActivity.class).putExtra("key", content));
		}
	}

	@Override
	public void destroyResouce() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_search_clear:
			// Setting empty text fires afterTextChanged, which hides this clear icon again.
			et_content.setText("");
			break;
		case R.id.tv_search:
			requestData();
			break;
		}
	}

	/**
	 * 添加热门关键词显示
	 */
	private void getKey(String titlekey) {
			TextView tv = new TextView(this);
			tv.setText(titlekey);
			tv.setTextColor(getResources().getColor(R.color.textcolor9));
			tv.setTextSize(16);
	        tv.setOnClickListener(mOnClickListener);
	        ll.addView(tv, params);
	}

}
