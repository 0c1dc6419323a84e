/*
 * Finds a card's title, date, done and edit views once per inflated card and sets the title and
 * date typefaces from bundled font assets.
 */
package com.belvarex.taskdo;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

// ViewHolder design pattern (Flyweight) for card view
public final class TaskViewHolder extends RecyclerView.ViewHolder {	
	protected TextView titleView;
	protected TextView dateView;
	protected ImageView doneView;
	protected ImageView editView;
	
	public TaskViewHolder(View itemView) {
		super(itemView);

		titleView = (TextView) itemView.findViewById(R.id.textTask);
		// The font is read from assets each time a holder is created, which happens per inflated
		// card, not per bind.
		titleView.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Roboto-Bold.ttf"));
		dateView  = (TextView) itemView.findViewById(R.id.textDateTime);
		dateView.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Roboto-Light.ttf"));
		doneView  = (ImageView) itemView.findViewById(R.id.imageDone);
		editView	= (ImageView) itemView.findViewById(R.id.editTask);
	}
}
