/*
 * An AlertDialog made through its nested builder, which creates the dialog up front and passes
 * title, content view and cancelable straight to it. create() then adds a Cancel negative button
 * unless hideButtons() was called before it; that button has no listener, so a tap only dismisses
 * the dialog.
 */
package com.belrito.android.common.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class ChooserDialog extends AlertDialog {

	ChooserDialog(Context context) {
		super(context);
	}

	public static class ChooserDialogBuilder {

		private final ChooserDialog dialog;
		private boolean showButtons = true;

		public ChooserDialogBuilder(Context context) {
			dialog = new ChooserDialog(context);
		}

		public ChooserDialogBuilder setTitle(CharSequence title) {
			dialog.setTitle(title);
			return this;
		}

		public ChooserDialogBuilder setContentView(View view) {
			dialog.setView(view);
			return this;
		}

		public ChooserDialogBuilder setCancelable(boolean cancelable) {
			dialog.setCancelable(cancelable);
			return this;
		}

		public ChooserDialogBuilder hideButtons() {
			showButtons = false;
			return this;
		}

		public ChooserDialog create() {
			if (showButtons) {
				dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
			}
			return dialog;
		}
	}
}
