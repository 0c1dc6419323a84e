/*
 * Shows the main help layout, makes the links in one text view respond to taps, and closes when
 * the OK button is pressed.
 */
package com.belvarex.taskdo.help;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.belvarex.taskdo.R;

public class MainHelp extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.help_main);
		
		// Make links clickable
		TextView suggestion = (TextView)findViewById(R.id.textSuggestion2);
		// Without LinkMovementMethod, the links in this text are drawn but do nothing when tapped.
		suggestion.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Set up close button
		Button okButton = (Button)findViewById(R.id.buttonOk);
		okButton.setOnClickListener(new HelpDismissListener(this));
	}
	
	
	
}
