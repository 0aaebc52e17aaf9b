/*
 * Shows a styled dialog and reports the chosen avatar source to the listener given to the
 * constructor: the photo and gallery views dismiss the dialog before calling camera or gallery,
 * and the cancel view only cancels it.
 */
package com.lanvaria.testapp511964.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lanvaria.testapp511964.R;

/**
 * 选择头像来源：拍照、相册或取消。
 */
public class ChoseImageDialog extends Dialog implements View.OnClickListener {

	private ChooseImgDialogListener mListener;

	public interface ChooseImgDialogListener {
		void gallery();

		void camera();
	}

	public ChoseImageDialog(Context context, ChooseImgDialogListener listener) {
		super(context, R.style.MyDialog);
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_img);
		findViewById(R.id.takephoto).setOnClickListener(this);
		findViewById(R.id.gallery).setOnClickListener(this);
		findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takephoto:
			// Dismissing before the callback means the dialog is already gone when the listener
			// runs; a null listener would throw here.
			dismiss();
			mListener.camera();
			break;
		case R.id.gallery:
			dismiss();
			mListener.gallery();
			break;
		case R.id.dialog_btn_cancel:
			cancel();
			break;
		default:
			break;
		}
	}
}
