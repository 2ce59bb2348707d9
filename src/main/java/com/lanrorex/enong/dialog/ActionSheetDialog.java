/*
 * Builds a bottom sheet. builder inflates the layout, wires the cancel button to dismiss, and
 * creates a full-width dialog pinned to the bottom. setTitle, setCancelable,
 * setCanceledOnTouchOutside and addSheetItem then fill it in and return this for chaining, and
 * show displays it. builder must run first, because the other calls use the views and dialog it
 * creates.
 */
package com.lanrorex.enong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrorex.enong.R;

/**
 * 底部弹出的选项菜单：标题、若干选项和“取消”
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout lLayout_content;
	/**
	 * Counter shared by all added items; it starts at 0, so the first added item is numbered 1.
	 */
	private int count = 0;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/** 选项从 1 开始编号 */
	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// Captured per item, so each click reports the number the item received when it was added.
		final int which = ++count;
		TextView item = new TextView(context);
		// 14 dp converted to pixels; for example, a density of 2.0 gives 28 px of padding above
		// and below.
		int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
		item.setPadding(0, padding, 0, padding);
		item.setGravity(Gravity.CENTER);
		item.setTextSize(18);
		item.setText(text);
		item.setTextColor(context.getResources().getColor(R.color.actionsheet_blue));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet closes before the listener runs; with a null listener a tap only
				// closes it.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(which);
				}
			}
		});
		// Items stack in the order they are added.
		lLayout_content.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public enum SheetItemColor {
		Blue
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}
}
