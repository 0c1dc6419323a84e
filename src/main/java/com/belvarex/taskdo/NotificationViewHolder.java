package com.belvarex.taskdo;

import android.widget.ImageView;
import android.widget.TextView;

// A flyweight for notification item view
final class NotificationViewHolder {		
	/**
	 * Row views cached in the row's tag so findViewById runs once per row.
	 */
	TextView title;
	ImageView check;
}
