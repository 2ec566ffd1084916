/*
 * Callbacks from the GPS dialog: onCancel for the cancel view, onConfirm for download or when no
 * dialog is shown.
 */
package com.cmcm.net;

public interface GpsDialogListener {
	void onCancel();

	void onConfirm();
}
