/*
 * Confirmation dialog with a title, a cancel button that dismisses it, and a submit button whose
 * action the caller supplies. Only the single-argument constructor inflates the layout, so
 * setTitle and setOnClickListener need a dialog built that way.
 */
package com.lanrorex.enong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrorex.enong.R;

public class DeleteDialog extends Dialog{
	private TextView titleTv;
	private Button cancelButton,submitButton;
	
	public DeleteDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	public DeleteDialog(Context context){
		this(context, R.style.MyDialogStyle);
		initView(context);
	}
	public DeleteDialog(Context context, int theme) {
		super(context, theme);
		
		
	}
	/**
	 * The dialog does not dismiss itself on submit; the listener must call dismiss if the dialog
	 * should close.
	 */
	public void setOnClickListener(View.OnClickListener listener){
		submitButton.setOnClickListener(listener);
	}
	public void setTitle(String msg){
		titleTv.setText(msg);
	}
	private void initView(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.deletedialog, null);
		setContentView(view);
		titleTv = (TextView)view.findViewById(R.id.tv_title);
		cancelButton = (Button)view.findViewById(R.id.btn_cancel);
		submitButton = (Button)view.findViewById(R.id.btn_submit);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    dismiss();
			}
		});
		
	}

}
