package com.fancyios.smth.util;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelp {
	/** A spinner dialog with the message, not yet shown. */
	public static ProgressDialog getWaitDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		return dialog;
	}
}
