/*
 * Fills DateActivity's reminder list with one row per reminder option, each with a check icon.
 * Checked reminders are kept in a SparseArray keyed by row position plus one, with the computed
 * reminder date as the value. That array is either passed in or copied from the activity's saved
 * notifications, and the activity reads it back through getCheckedItems. getView asks the activity
 * whether each reminder falls after now. Rows that do get a NotificationCheckClickListener, and
 * rows that don't are unchecked and show a forbidden sign.
 */
package com.belvarex.taskdo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvarex.taskdo.cross.ParcelableString;

import java.util.List;

public final class NotificationAdapter extends ArrayAdapter {
	DateActivity activity;
	private Context context;
	private List items;
	private SparseArray checkedItems;
	
	public NotificationAdapter(DateActivity activity, Context context, int layoutResourceId, int textViewResourceId, List objects, SparseArray checkedItems) {
		// A resource of 0 is passed because getView inflates notification_row itself, so
		// layoutResourceId and textViewResourceId are not used.
		super(context, 0, objects);
		this.activity = activity;
		this.context = context;
		this.items = objects;
		
		// When no array is passed and the activity has no saved notifications, checkedItems stays
		// null.
		if(checkedItems != null) {
			this.checkedItems = checkedItems;	
		}
		else {
			if(activity.savedNotifications != null) {
				this.checkedItems = this.activity.copyNotifications(activity.savedNotifications);			
			}
		}
	}
	
	// Use to uncheck the specified item
	final void uncheck(int position) {
		// Callers pass the key as row position plus one.
		checkedItems.delete(position);
	}
	
	// Determine whether a notification is checked
	final boolean isChecked(int position) {
		boolean isChecked = false;
		
		// A null checkedItems makes get throw, and the catch turns that into "not checked".
		try {
			if(checkedItems.get(position) != null) {
				isChecked = true;
			}
		}
		catch(NullPointerException e) {
		}

		return isChecked;
	}
						
	// Returns the checked items
	public final SparseArray getCheckedItems() {
		return this.checkedItems;
	}
	
	// Helper, set checked item
	public final void setChecked(int position, ParcelableString date) {
		checkedItems.put(position, date);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		NotificationViewHolder viewHolder = null;
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(rowView == null) {
			rowView = inflater.inflate(R.layout.notification_row, null);
			viewHolder = new NotificationViewHolder();
			viewHolder.title = (TextView) rowView.findViewById(R.id.textNotification);
			viewHolder.check = (ImageView) rowView.findViewById(R.id.imageSelected);		
			rowView.setTag(viewHolder);
		}
		else {
			viewHolder = (NotificationViewHolder) rowView.getTag();
		}
				
		// A new listener is created on every bind because a recycled row may now show a different
		// position.
		viewHolder.check.setOnClickListener(new NotificationCheckClickListener(this, position));
		viewHolder.title.setText(this.items.get(position).toString());
			
		// Only mark as checked when notifications enabled
		if(this.activity.isReminderAfterNow(this.activity.taskDateTime, position + 1)) {
			if(isChecked(position + 1))
				viewHolder.check.setImageResource(R.drawable.ic_check_on);
			else
				viewHolder.check.setImageResource(R.drawable.ic_check_off);
		}
		// Otherwise set to the forbidden sign and cannot do anything else
		else {
			// A reminder that is not after now is dropped from the checked set, so it cannot stay
			// selected while it is disabled.
			uncheck(position + 1);	
			viewHolder.check.setImageResource(R.drawable.ic_action_forbidden);
			viewHolder.check.setOnClickListener(null);
		}
		
		return rowView;
	}
}
