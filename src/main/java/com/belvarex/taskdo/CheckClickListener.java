/*
 * Handles a click on a task row's check icon. It reads the task's id and title from the adapter's
 * shared cursor at the row stored in the SectionInfo, then marks the task Finished through
 * TaskDao. Only if that update succeeds does it remove the task from the fragment, show the
 * checked icon and a toast. The DAO is then closed and the task content URI is notified, whatever
 * the update result was.
 */
package com.belvarex.taskdo;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvarex.taskdo.model.TaskState;
import com.belvarex.taskdo.model.TaskTable;
import com.belvarex.taskdo.cross.SectionInfo;
import com.belvarex.taskdo.data.TaskDao;

final class CheckClickListener implements View.OnClickListener
{
	private final SectionInfo item;
	private TaskListAdapter adapter;

	CheckClickListener(TaskListAdapter adapter, SectionInfo item)
	{
		this.adapter = adapter;
		this.item = item;
	}

	public final void onClick(View view)
	{
		TaskDao taskDb = new TaskDao(this.adapter.fragment.getActivity());
		// The cursor is shared with the adapter's view code, so it must be moved to this item's
		// row before any column is read.
		this.adapter.cursor.moveToPosition(this.item.row);
		int taskId = this.adapter.cursor.getInt(this.adapter.cursor.getColumnIndex("_id"));
		String title = this.adapter.cursor.getString(this.adapter.cursor.getColumnIndex("Title"));
		if (taskDb.updateState(taskId, TaskState.Finished))
		{
			// The task is removed and the toast shown only when the state update succeeds.
			this.adapter.fragment.removeTask(taskId);
			((ImageView) view).setImageResource(R.drawable.ic_check_on);
			Toast.makeText(this.adapter.fragment.getSherlockActivity(),
					title + " " + this.adapter.fragment.getResources().getString(R.string.toastTaskEnded), Toast.LENGTH_SHORT).show();
		}

		taskDb.close();
		// This notification is sent even when updateState fails.
		this.adapter.fragment.getSherlockActivity().getContentResolver().notifyChange(TaskTable.contentUri, null);
	}
}
