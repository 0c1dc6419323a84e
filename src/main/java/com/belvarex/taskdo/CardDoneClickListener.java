package com.belvarex.taskdo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvarex.taskdo.data.TaskDao;
import com.belvarex.taskdo.model.TaskState;

// Listener for recycler view widget, when user mark a task as done
final class CardDoneClickListener implements View.OnClickListener {
	private TaskCardAdapter adapter;
	
	private final TaskInfo task;
	
	CardDoneClickListener(TaskCardAdapter adapter, TaskInfo task) {
		this.adapter  = adapter;
		this.task     = task;
	}
	
	@Override
	public final void onClick(View v) {
		// Finish this task
		boolean isSucceed;
		// The notification is cancelled and the icon changed only if the state update succeeded.
		TaskDao database = new TaskDao(adapter.activity);	
		isSucceed = database.updateState(task.id, TaskState.Finished);
		
		if(isSucceed) {
			// Cancel its notification
			NotifiedTaskActivity.cancelNotification(adapter.activity, task.id);

			// View it's been done
			ImageView view = (ImageView) v;
			view.setImageResource(R.drawable.ic_check_on);
			
			Toast.makeText(adapter.activity, task.title + " " + adapter.activity.getResources().getString(R.string.toastTaskEnded), Toast.LENGTH_SHORT).show();
		}
		
		// Always close database
		database.close();
		
		// Remove this card
		// The card is removed even when updateState fails. Its index is looked up, since removing
		// an earlier card shifts it from the position it was bound at.
		int index = adapter.tasks.indexOf(task);
		adapter.tasks.remove(index);
		adapter.notifyItemRemoved(index);
		
		// Display empty message
		if(adapter.tasks.size() == 0) {	
			// Shown once the last card is gone; nothing here hides it again.
			TextView view = (TextView) adapter.activity.findViewById(R.id.textCardsEmpty);
			view.setVisibility(View.VISIBLE);
		}
	}	
}
