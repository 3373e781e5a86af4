/*
 * Shows a two-button confirm dialog in one call.
 */
package com.quaritec.ejsh.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

	/** 确认对话框：确定时执行 listener，取消时关闭 */
	public static void showAlertDialog(Context context, String title, String message, String okText,
			DialogInterface.OnClickListener listener, String cancelText) {
		// The negative button has no listener, so it only dismisses the dialog, as AlertDialog
		// does after any button press.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, listener).setNegativeButton(cancelText, null).show();
	}
}
