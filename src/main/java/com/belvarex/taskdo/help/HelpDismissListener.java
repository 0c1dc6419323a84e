/*
 * Closes the help screen on click, first saving that the main help should not be shown again.
 */
package com.belvarex.taskdo.help;

import android.view.View;

import com.belvarex.taskdo.cross.Utils;

final class HelpDismissListener implements View.OnClickListener {

	private MainHelp helpActivity;
	
	HelpDismissListener(MainHelp helpActivity) {
		this.helpActivity = helpActivity;
	}
	
	@Override
	public final void onClick(View v) {
		Utils.setShowMainHelp(helpActivity, false);
		helpActivity.finish();
	}

}
