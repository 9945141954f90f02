/*
 * Shows alert dialogs for code that may not be on the UI thread by posting the building to the
 * activity's UI thread, so the call returns before the dialog appears.
 */
package com.tortatix.mini.chuhan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

public class SystemUIUtil {
	/**
	 * Shows an AlertDialog on the game activity, from its UI thread. A button whose text is
	 * empty is not shown.
	 */
	public static void showDialog(final String title, final String message,
			final String positiveText, final DialogInterface.OnClickListener positiveListener,
			final String negativeText, final DialogInterface.OnClickListener negativeListener,
			final boolean cancelable)
	{
		// GameApp.getApp() must already be set by onCreate, or the next line throws
		// NullPointerException.
		final GameApp app = GameApp.getApp();
		app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(app)
						.setTitle(title)
						.setMessage(message)
						.setCancelable(cancelable);
				// TextUtils.isEmpty is true for both null and "", so either value leaves that
				// button out.
				if (!TextUtils.isEmpty(positiveText)) {
					builder.setPositiveButton(positiveText, positiveListener);
				}
				if (!TextUtils.isEmpty(negativeText)) {
					builder.setNegativeButton(negativeText, negativeListener);
				}
				builder.show();
			}
		});
	}
}
