/*
 * Shows finished tasks from a FinishedTasksLoader, swaps each delivered cursor into a
 * TaskCursorAdapter, and switches between the list and an empty-state layout. The lifecycle runs
 * in order: onViewCreated shows the progress view, onStart builds the adapter and loader,
 * onLoadFinished hides the progress view, and onStop destroys the loader so the next start
 * rebuilds everything. Selection state is shared with ActionModeCallback, ItemLongClickListener
 * and ConfirmDeleteListener through the package-visible adapter and actionMode fields.
 */
package com.belvarex.taskdo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
import com.belvarex.taskdo.model.TaskTable;

/**
 * Lists finished tasks through loader 1, with long-press multi-select and an action mode for
 * deleting and editing.
 */
public final class TaskListFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {
	TaskCursorAdapter adapter        = null;
	private ListView listView        = null;
	protected ActionMode actionMode  = null;
	private LinearLayout contentLayout = null;
	private View        progressView   = null;
	
	/*** Helpers ***/
	// Multi-select item
	void toggleItemSelection(int position) {
		this.adapter.toggleSelection(position);	
		boolean isHasItemSelected = this.adapter.getSelectedCount() > 0;

		if(isHasItemSelected && actionMode == null) {
			actionMode = this.getSherlockActivity().startActionMode(new ActionModeCallback(this));	
		} 
		else if(!isHasItemSelected && actionMode != null) {
			// finish runs onDestroyActionMode, which clears the selection and nulls actionMode.
			actionMode.finish();
		}
		else if(isHasItemSelected && actionMode != null) {
      if(this.adapter.getSelectedCount() > 1) {
  			actionMode.getMenu().findItem(R.id.editTask).setVisible(false);
  		} else {
  			actionMode.getMenu().findItem(R.id.editTask).setVisible(true);
  		}
		}
		
		if (actionMode != null) {
			// With two rows selected, the title reads "2 " followed by the textSelected string.
			actionMode.setTitle(this.adapter.getSelectedCount() + " " + getResources().getString(R.string.textSelected));
		}
	}

	// Emulate the loading progress
	private void setProgressVisible(boolean isVisible) {
		if(isVisible) {
			this.progressView.setVisibility(View.VISIBLE);
		}
		else {
			this.progressView.setVisibility(View.GONE);
		}
	}
	
	/*** Initializations ***/
	// Loader callback methods
	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		// The id is ignored, and the loader always fetches tasks in the Finished state.
		return new FinishedTasksLoader(getActivity());
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_task_ended, container, false);
	}

	@Override
	public final void onLoadFinished(Loader loader, Object d) {
	  Cursor data = (Cursor) d;
	  
		switch (loader.getId()) {
			case 1: {
				// The old cursor is not closed here because the loader closes it in deliverResult.
				this.adapter.swapCursor(data);
				
				// The empty-state layout is shown both for a null cursor and for a cursor with
				// zero rows.
				if((data == null) || (data.getCount() <= 0)) {
					this.contentLayout.setVisibility(View.VISIBLE);
					this.listView.setVisibility(View.GONE);
				} else {
					this.contentLayout.setVisibility(View.GONE);
					this.listView.setVisibility(View.VISIBLE);
				}
			}
			break;	
			default:
			break;
		}
		
		// The progress view is hidden for any loader id.
		this.setProgressVisible(false);
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		// Swapping in null stops getView from reading a cursor the loader has closed.
		adapter.swapCursor(null);
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		
		// onStop always destroys loader 1, so every start passes this check and builds a new
		// adapter.
		if(getLoaderManager().getLoader(1) == null) {
			String[] fromColumns = {"Title", "TaskDate"}; 
			
			try {
				listView    = (ListView) getView().findViewById(R.id.listViewTask);  				
				// The loader is new here, so its result is posted later on the main thread, after
				// the adapter below is set.
				getLoaderManager().initLoader(1, null, this); 			
				
				adapter = new TaskCursorAdapter(this, this.getActivity(), R.layout.task_rowlayout, null, fromColumns, new int[] {R.id.textTaskTitle, R.id.textDate});
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				listView.setOnItemLongClickListener(new ItemLongClickListener(this));
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		// Destroying the loader resets it, which closes its held cursor.
		getLoaderManager().destroyLoader(1);
	}
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	
		contentLayout = (LinearLayout) view.findViewById(R.id.layoutViewTask);
		progressView   = view.findViewById(R.id.layoutProgress);
		// The progress view stays visible until the first onLoadFinished.
		this.setProgressVisible(true);
		
		TextView textTaskEmpty = (TextView) view.findViewById(R.id.textTaskEmpty);
		textTaskEmpty.setText(R.string.textDoneTaskEmpty);
	}
	
	/*** Events ***/
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A task saved from Edit is pending again; this reloads both lists.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
			getActivity().getContentResolver().notifyChange(TaskTable.contentUri, null);
		}
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Outside an action mode, a plain tap does nothing.
		if(actionMode != null) {
			// Toggle selection this item
			toggleItemSelection(position);
		}
	}
}
