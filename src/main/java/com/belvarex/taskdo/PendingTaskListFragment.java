package com.belvarex.taskdo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.belvarex.taskdo.cross.ParcelableBooleanArray;
import com.belvarex.taskdo.cross.SectionInfo;
import com.belvarex.taskdo.cross.TaskGroup;
import com.belvarex.taskdo.cross.Utils;
import com.belvarex.taskdo.data.TaskDao;
import com.belvarex.taskdo.fragments.TaskFilter;
import com.belvarex.taskdo.model.TaskState;
import com.belvarex.taskdo.model.TaskTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists pending and notified tasks through loader 1, grouped by date range, with a title field
 * above the list that adds a new task.
 */
public final class PendingTaskListFragment extends SherlockFragment
	implements LoaderManager.LoaderCallbacks, TextView.OnEditorActionListener, ExpandableListView.OnChildClickListener {
	TaskFilter filter = TaskFilter.All;
	ExpandableListView listView = null;
	private TaskListAdapter adapter = null;
	private TaskRefreshListener refreshListener = null;
	/**
	 * Every group of the last load; the adapter holds only those the filter shows.
	 */
	private List groups = null;
	/**
	 * Title and date of the task to select once the list has reloaded, or null for none.
	 */
	private String selectTitle = null;
	private String selectDate = null;

	public final void setRefreshListener(TaskRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Shows only the group of the filter's date range, or every group for All.
	 */
	public final void setFilter(TaskFilter filter) {
		this.filter = filter;

		if(this.groups != null) {
			List shown = new ArrayList();

			for(Object group : this.groups) {
				if(filter == TaskFilter.All || ((TaskGroup) group).range.name().equals(filter.name()))
					shown.add(group);
			}

			this.adapter.setGroups(shown);

			if(getArguments() != null && getArguments().getBoolean("expandAll")) {
				for(int i = 0; i < shown.size(); i++)
					this.listView.expandGroup(i);
			}
		}
	}

	/**
	 * Flips the checked state of the item at this cursor row.
	 */
	final void toggleSection(int row) {
		for(int group = 0; group < this.adapter.getGroupCount(); group++) {
			List items = ((TaskGroup) this.adapter.getGroup(group)).items;

			for(int child = 0; child < items.size(); child++) {
				if(((SectionInfo) items.get(child)).row == row)
					this.adapter.toggleChecked(group, child);
			}
		}
	}

	/**
	 * Called once the task is finished: its reminders go and the list reloads.
	 */
	final void removeTask(int taskId) {
		NotifiedTaskActivity.cancelNotification(getActivity(), taskId);
		this.adapter.reload();
	}

	// Loader callback methods
	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		return new TaskCursorLoader(getActivity());
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		boolean hasTasks = cursor != null && cursor.getCount() > 0;

		this.groups = this.adapter.buildGroups(cursor, true);
		setFilter(this.filter);

		getView().findViewById(R.id.textPendingEmpty).setVisibility(hasTasks ? View.GONE : View.VISIBLE);
		this.refreshListener.setRefreshing(hasTasks);

		if(this.selectTitle != null) {
			int group = this.adapter.groupIndexForDate(this.selectDate);

			if(group >= 0) {
				int child = this.adapter.findPositionByTitle(group, this.selectTitle);

				if(child >= 0)
					this.listView.setSelectedChild(group, child, true);
			}

			this.selectTitle = null;
		}
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		// The cursor is closed, so no row may be drawn from it any more.
		this.adapter.setGroups(new ArrayList());
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_task_list, container, false);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ParcelableBooleanArray checkedTasks = null;

		// Checked rows and the filter survive recreation.
		if(savedInstanceState != null) {
			checkedTasks = savedInstanceState.getParcelable("checkedTasks");
			this.filter = TaskFilter.fromValue(savedInstanceState.getInt("filter"));
		}

		this.adapter = new TaskListAdapter(this, null, checkedTasks);
		this.listView = (ExpandableListView) getView().findViewById(R.id.listViewPending);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnChildClickListener(this);

		TextView title = (TextView) getView().findViewById(R.id.editNewTask);
		title.setOnEditorActionListener(this);

		getLoaderManager().initLoader(1, null, this);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("checkedTasks", this.adapter.getCheckedTasks());
		outState.putInt("filter", this.filter.getValue());
	}

	/*** Events ***/
	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Enter reports both its down and its up; the task is added once, on the down.
		if(event != null && event.getAction() != KeyEvent.ACTION_DOWN)
			return true;

		String title = view.getText().toString();

		if(TextUtils.isEmpty(title)) {
			view.setError(getString(R.string.textErrorTaskTitleRequired));
		} else {
			title = Utils.capitalize(title);

			TaskDao taskDb = new TaskDao(getActivity());
			ContentValues values = new ContentValues();
			values.put(TaskTable.titleColumn, title);
			values.put(TaskTable.stateColumn, TaskState.Pending.getValue());
			taskDb.getDatabase().insert(TaskTable.tableName, null, values);
			taskDb.close();

			view.setText("");
			// The new task shows under any time, so every group is shown again.
			setFilter(TaskFilter.All);
			this.refreshListener.refresh();
			this.selectTitle = title;
			this.selectDate = "";
			this.adapter.reload();
		}

		return true;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		SectionInfo info = (SectionInfo) ((TaskGroup) this.adapter.getGroup(groupPosition)).items.get(childPosition);
		Cursor cursor = this.adapter.getCursor();
		cursor.moveToPosition(info.row);

		Intent intent = new Intent(getActivity(), DateActivity.class);
		intent.putExtra("1", cursor.getInt(cursor.getColumnIndex(TaskTable.idColumn)));
		intent.putExtra("2", cursor.getString(cursor.getColumnIndex(TaskTable.titleColumn)));
		intent.putExtra("3", cursor.getString(cursor.getColumnIndex(TaskTable.taskDateColumn)));

		// The result reaches the top fragment, FragmentTaskPending, which hands it on here.
		getParentFragment().startActivityForResult(intent, 1);
		return true;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The edited task is selected once the list has reloaded.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
			this.selectTitle = data.getStringExtra("2");
			this.selectDate = data.getStringExtra("3");
			this.adapter.reload();
		}
	}
}
