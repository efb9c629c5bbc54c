package com.galriria.common.ui;

import android.content.Context;
import android.view.View;

import com.galriria.ui.R;

/**
 * Information dialog: the confirm dialog with only its OK button, which closes it.
 */
public class MessageDialog extends ChooseDialog {

	public MessageDialog(Context context, String message, String title) {
		super(context, message, title);
		// With the left button hidden, only the right one is left, and it dismisses by default.
		findViewById(R.id.btn_dialog_left).setVisibility(View.GONE);
	}
}
