/*
 * Asks for confirmation through a custom dialog when NetworkUtil reports a fast network, and calls
 * onConfirm straight away otherwise. The two text views get click handlers that dismiss the dialog
 * and call the matching listener method. Nothing happens if the context or listener is null.
 */
package com.cmcm.net;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcm.adsdk.R;

public class GpsDialogHelper {
	
	public static void showGpsDialog(Context context, final GpsDialogListener listener) {
		if (context != null && listener != null) {
			if(NetworkUtil.isFastNetwork(context)){
				View view = LayoutInflater.from(context).inflate(R.layout.gps_dialog, null);
				Dialog dialog = new AlertDialog.Builder(context).create();
				// requestFeature must run before any content is set, so it comes before show and
				// setContentView.
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
				tvCancel.setOnClickListener(new CancelClickListener(dialog, listener));
				TextView tvDownload = (TextView) view.findViewById(R.id.tv_download);
				tvDownload.setOnClickListener(new DownloadClickListener(dialog, listener));

				// The window type is chosen before show, since it must be in place when the window
				// is added.
				if (DeviceInfo.isMiui()) {
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
				} else {
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				}

				dialog.show();
				// The inflated layout replaces the window content only after show, once the dialog
				// has built its own layout.
				dialog.getWindow().setContentView(view);
			}else{
				listener.onConfirm();
			}
		}
	}
}
