/*
 * Wraps a Dialog styled with MyDialog, whose content is the dialog_loading layout, as a loading
 * indicator; setMessage, dialogShow, dismiss and isShow pass straight through to that dialog and
 * its message TextView.
 */
package com.xz.rrx.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.xz.rrx.R;

public class LoadingDialog {
	private TextView textView;
	private Dialog loadingDialog;

	public LoadingDialog(Context context) {
		loadingDialog = new Dialog(context, R.style.MyDialog);
		loadingDialog.setContentView(R.layout.dialog_loading);
		textView = (TextView) loadingDialog.findViewById(R.id.text_message);
	}

	public void setMessage(String message) {
		textView.setText(message);
	}

	public void dismiss() {
		loadingDialog.dismiss();
	}

	public void dialogShow() {
		loadingDialog.show();
	}

	public boolean isShow() {
		return loadingDialog.isShowing();
	}
}
