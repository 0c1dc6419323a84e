/*
 * Handles clicks on the five marker buttons. It removes the old highlight, chooses the new filter
 * from the clicked view's id, highlights that view directly and then sends the filter's int value
 * to the listener, if one is set. An unknown id falls back to All.
 */
package com.belvarex.taskdo.fragments;

import android.view.View;

import com.belvarex.taskdo.R;

final class MarkerClickListener implements View.OnClickListener {

	private FragmentTaskPendingMarkers markers;
	
	MarkerClickListener(FragmentTaskPendingMarkers markers) {
		this.markers = markers;
	}
	
	@Override
	public final void onClick(View view) {
		
		// This must run before selectedFilter changes, because highlightButton finds the button
		// from the current filter.
		markers.highlightButton(markers.selectedFilter, null, false); // Unselects the previous button
		
		switch (view.getId()) {
		case R.id.buttonViewAll:
			markers.selectedFilter = TaskFilter.All;
			break;
		case R.id.buttonViewExpired:
			markers.selectedFilter = TaskFilter.Expired;
			break;
		case R.id.buttonViewToday:
			markers.selectedFilter = TaskFilter.Today;
			break;
		case R.id.buttonViewFuture:
			markers.selectedFilter = TaskFilter.Future;
			break;
		case R.id.buttonViewAnyTime:
			markers.selectedFilter = TaskFilter.AnyTime;
			break;
		default:
			markers.selectedFilter = TaskFilter.All;
			break;
		}
		
		markers.highlightButton(markers.selectedFilter, view, true); //Selects the correct button
		
		if(markers.listener != null) {			
			markers.listener.onFilterChanged(markers.selectedFilter.getValue());
		}
	}

}
