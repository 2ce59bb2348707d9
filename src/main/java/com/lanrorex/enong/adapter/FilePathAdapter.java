package com.lanrorex.enong.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.jalberel.enong.bean.ImageBean;
import com.lanrorex.enong.R;
import com.lanrorex.enong.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class FilePathAdapter extends AbsAdapter<ImageBean> {

	public FilePathAdapter(ArrayList<ImageBean> mList, Context mContext) {
		super(mList, mContext);
	}

	@Override
	protected int getViewId() {
		return R.layout.fileimage_grid_item;
	}

	@Override
	protected void setDate(View view, ImageBean t, ViewHolder viewHolder,
			int position) {
		ImageView iv = viewHolder.findView(view, R.id.iv_question_item);
		// Clears the cell first so a recycled view does not keep showing its previous picture
		// while the new one loads.
		iv.setImageBitmap(null);
		Log.i("info", t.toString());
		// With 3 items, positions 0 and 1 show files and position 2 shows the add icon. A one-item
		// list shows only the add icon.
		if (mList.size() - 1 != position) {
			ImageLoaderUtils.displayPic("file://" + t.localPath, iv);
		}else{
			iv.setImageResource(R.drawable.ic_add);
		}
	}

}
