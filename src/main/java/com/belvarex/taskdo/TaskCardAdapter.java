/*
 * Binds the TaskInfo list of NotifiedTaskActivity into a RecyclerView of cards, each showing a
 * title, a formatted date and time, and done and edit icons. The list is shared with
 * CardDoneClickListener, which removes entries from tasks directly and notifies the adapter. Both
 * listeners reach the activity through the package-visible field.
 */
package com.belvarex.taskdo;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvarex.taskdo.cross.Utils;

import java.text.DateFormat;
import java.util.List;

// This adapter help to construct recyclerview widget
public final class TaskCardAdapter extends RecyclerView.Adapter {
	List tasks;
	
	final NotifiedTaskActivity activity;

	@Override
	public final int getItemCount() {
		// A null list counts as zero cards.
		int count = 0;
		
		if(this.tasks != null)
			count = this.tasks.size();
		
		return count;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Implementing the ViewHolder pattern
    View itemView = LayoutInflater.from(parent.getContext())
                  .inflate(R.layout.task_card, parent, false);
		
    return new TaskViewHolder(itemView);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		TaskViewHolder cardHolder = (TaskViewHolder) holder;
		// A null task or an empty dateTime leaves the card unbound, with no text or listeners set
		// by this call.
		if((this.tasks != null) && (this.tasks.size() > 0)) {
			TaskInfo task = (TaskInfo) this.tasks.get(position);
			
			if((task != null) && (!TextUtils.isEmpty(task.dateTime))) {
				String td    = task.dateTime;
				
				// Set date time info
				String time   = Utils.getFormattedTime(td, "yyyy-MM-dd HH:mm"); // Make sure in yyyy-MM-dd HH:mm
				// The long-style date is followed by the time, joined by a space.
				String date   = Utils.getDateDisplayFormat(td, DateFormat.LONG);
				String dateText = date + " " + time;		
				
				cardHolder.titleView.setText(task.title);
				cardHolder.dateView.setText(dateText);
				// CardDoneClickListener removes the list entry of this task, wherever it now stands.
				cardHolder.doneView.setOnClickListener(new CardDoneClickListener(this, task));
				cardHolder.editView.setOnClickListener(new CardEditClickListener(this, task));
			}		
		}
	}
	
	public TaskCardAdapter(NotifiedTaskActivity activity, List tasks) {
		super();
		this.activity 	 = activity;
		this.tasks 			 = tasks;
	}
}
