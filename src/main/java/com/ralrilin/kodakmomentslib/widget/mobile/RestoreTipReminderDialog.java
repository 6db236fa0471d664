/*
 * A fixed reminder dialog with a title, a message and an OK button that dismisses it. The content
 * width is set to 78% and -1 is passed for the height, both through the base dialog's
 * setContentAreaSize.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.view.View;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

public class RestoreTipReminderDialog extends GeneralAlertDialogFragment {

	/** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
	public RestoreTipReminderDialog() {
	}

	public RestoreTipReminderDialog(Context context) {
		super(context);
		setTitle(R.string.restore_tip_title);
		setMessage(R.string.restore_tip_reminder);
		// Unlike the title and message, the button label is a literal string rather than a
		// resource.
		setPositiveButton("OK", new BaseGeneralAlertDialogFragment.OnClickListener() {

			public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
				dismiss();
			}
		});
		setContentAreaSize(0.78f, -1);
	}

}
