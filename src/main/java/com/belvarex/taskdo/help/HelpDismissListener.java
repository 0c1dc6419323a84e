package com.belvarex.taskdo.help;

import android.support.v4.a.c;
import android.view.View;

final class HelpDismissListener implements View.OnClickListener {

	private MainHelp helpActivity;
	
	HelpDismissListener(MainHelp helpActivity) {
		this.helpActivity = helpActivity;
	}
	
	@Override
	public final void onClick(View v) {
		// Runs before finish(), on every tap of OK.
		c.setShowMainHelp(helpActivity, false);
		helpActivity.finish();
	}

}
