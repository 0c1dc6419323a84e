/*
 * Hosts the pending-task list as a child fragment and, when the layout includes the marker bar,
 * links the bar to the list. A marker click arrives through onFilterChanged and is passed to the
 * list as a TaskFilter. The list reports back through refresh and setRefreshing, which reset the
 * markers to All and show or hide them. The markersAttached flag is set in onActivityCreated and
 * guards refresh, setRefreshing and onFilterChanged, so a layout without markers skips all of that
 * wiring.
 */
package com.belvarex.taskdo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.belvarex.taskdo.PendingTaskListFragment;
import com.belvarex.taskdo.R;
import com.belvarex.taskdo.TaskRefreshListener;

public final class FragmentTaskPending extends SherlockFragment 
	implements TaskRefreshListener, FilterChangeListener{
	
	/**
	 * Stays false until onActivityCreated finds the markers fragment in the inflated layout.
	 */
	private boolean markersAttached = false;

	@Override
	public final void refresh() {
		if(markersAttached) {			
			FragmentTaskPendingMarkers markers = (FragmentTaskPendingMarkers) getChildFragmentManager().findFragmentById(R.id.fragmentPendingMarkers);
			markers.setSelectedFilter(TaskFilter.All);
		}
	}
	
	@Override
	public final void onFilterChanged(int filter) {
		if(markersAttached) {			
			// The list is found by the "pendingTask" tag it was added under; the int from the
			// markers comes from TaskFilter.getValue, so fromValue turns it back into the filter.
			PendingTaskListFragment list = (PendingTaskListFragment) getChildFragmentManager().findFragmentByTag("pendingTask");
			list.setFilter(TaskFilter.fromValue(filter));
		}
	}
	
	@Override
	public final void setRefreshing(boolean refreshing) {
		if(markersAttached) {			
			FragmentTaskPendingMarkers markers = (FragmentTaskPendingMarkers) getChildFragmentManager().findFragmentById(R.id.fragmentPendingMarkers);
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			// The markers are shown while a refresh is running and hidden once it ends.
			if(refreshing)
				transaction.show(markers);
			else
				transaction.hide(markers);		
			transaction.commit();
		}
	}
	
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The markers are only attached when the layout contains them
		FragmentTaskPendingMarkers markers = (FragmentTaskPendingMarkers) getChildFragmentManager().findFragmentById(R.id.fragmentPendingMarkers);
		// This lookup is null when the layout has no markers, which leaves the flag false.
		if(markers != null) {			
			markersAttached = true;
			markers.setListener(this);
		}
		
		// A null bundle means first creation, so a new list is added. On re-creation the fragment
		// manager has already restored the list, so it is looked up by tag rather than added a
		// second time.
		if(savedInstanceState == null) {		
			PendingTaskListFragment list = new PendingTaskListFragment();
			
			if(markersAttached) {
				Bundle arguments = new Bundle();
				// Every group in the list is expanded only when the markers are there to filter
				// it.
				arguments.putBoolean("expandAll", true);
				list.setArguments(arguments);
			}
			
			// The listener is attached in both branches because a restored list is a new object
			// that has not been given it.
			list.setRefreshListener(this);		
			
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.add(R.id.fragmentContainer, list, "pendingTask");
			transaction.commit();
		}
		else
		{
			PendingTaskListFragment list = (PendingTaskListFragment) getChildFragmentManager().findFragmentByTag("pendingTask");
			list.setRefreshListener(this);		
			
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.replace(R.id.fragmentContainer, list);
			transaction.commit();
		}
	}
	
	@Override
	public final void onActivityResult (int requestCode, int resultCode, Intent data) {
		// The list can still be null here before its add transaction has been committed, so the
		// result is forwarded only when it exists.
		PendingTaskListFragment list = (PendingTaskListFragment) getChildFragmentManager().findFragmentByTag("pendingTask");
		
		if(list != null)
			list.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_task_pending, container, false);
	}
}
