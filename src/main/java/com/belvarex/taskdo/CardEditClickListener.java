/*
 * Opens DateActivity to edit the task bound to one card, passing its id, title and date-time under
 * extras "1", "2" and "3". The result comes back to the hosting activity under request code 1.
 */
package com.belvarex.taskdo;

import android.content.Intent;
import android.view.View;

final class CardEditClickListener implements View.OnClickListener {
	private TaskCardAdapter adapter;
	
	private final TaskInfo task;
	
	CardEditClickListener(TaskCardAdapter adapter, TaskInfo task) {
		this.adapter  = adapter;
		this.task     = task;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.adapter.activity, DateActivity.class);	
		intent.putExtra("1", task.id);
		intent.putExtra("2", task.title);
		intent.putExtra("3", task.dateTime);
		
		this.adapter.activity.startActivityForResult(intent, 1);	
	}
}
