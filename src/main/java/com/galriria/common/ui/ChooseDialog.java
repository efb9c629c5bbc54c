/*
 * Builds a titled confirm dialog from the dialog_choose layout and wires its two buttons through
 * bindButton, so that each click first dismisses the dialog and then runs the caller's listener.
 * The constructor binds both buttons with no listener, so they close the dialog even if the caller
 * never sets them.
 */
package com.galriria.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galriria.ui.R;

/**
 * Confirm dialog: title (hidden when empty), message, left (取消) and right (确定) buttons. A click
 * dismisses the dialog, then runs the listener.
 */
public class ChooseDialog extends Dialog {

	private TextView tvMessage;

	public ChooseDialog(Context context, String message, String title) {
		super(context, android.R.style.Theme_Dialog);
		// The title feature has to be removed before setContentView, or the request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_choose);
		TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		tvTitle.setText(title);
		// An empty or null title hides the title view entirely instead of leaving an empty line.
		tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		tvMessage = (TextView) findViewById(R.id.tv_dialog_message);
		tvMessage.setText(message);
		// Gives both buttons their default label and a dismiss-only click, which later
		// setLeftButton or setRightButton calls replace.
		setLeftButton("", null);
		setRightButton("", null);
	}

	/**
	 * Aligns only the message text, not the title or buttons.
	 */
	public void setGravity(int gravity) {
		tvMessage.setGravity(gravity);
	}

	public void setLeftButton(String text, View.OnClickListener l) {
		bindButton(R.id.btn_dialog_left, text, l);
	}

	public void setRightButton(String text, View.OnClickListener l) {
		bindButton(R.id.btn_dialog_right, text, l);
	}

	// An empty text keeps the default label
	private void bindButton(int id, String text, final View.OnClickListener l) {
		Button button = (Button) findViewById(id);
		if (!TextUtils.isEmpty(text))
			button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the listener runs with the dialog already closed, so it
				// may open another dialog without the two stacking.
				dismiss();
				if (l != null)
					l.onClick(v);
			}
		});
	}
}
