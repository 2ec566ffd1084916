/*
 * Click handler for the dialog's cancel view: it dismisses the dialog first, then calls onCancel.
 */
package com.cmcm.net;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
		final Dialog dialog;
		final GpsDialogListener listener;
		CancelClickListener(Dialog dialog, GpsDialogListener listener) {
			this.dialog = dialog;
			this.listener = listener;
		}
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			listener.onCancel();
		}
	}
