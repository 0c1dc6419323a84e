package com.belvarex.taskdo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;
import com.belvarex.taskdo.R;

/**
 * Row of five filter buttons. The button matching selectedFilter is highlighted, and clicks are
 * reported to the listener as TaskFilter int values.
 */
public class FragmentTaskPendingMarkers extends SherlockFragment {
	
	TaskFilter selectedFilter = TaskFilter.All; // By default
	
	FilterChangeListener listener = null;
	
	/**
	 * Sets the listener who will get notified when the filter changes.
	 * @param listener The listener to notify of filter changes.
	 */
	public final void setListener(FilterChangeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Sets the filter which should be highlighted.
	 * @param filter The filter that needs to be highlighted.
	 */
	public final void setSelectedFilter(TaskFilter filter) {
		// The old button must lose its highlight before selectedFilter changes. Needs the view
		// from onCreateView. This does not notify the listener.
		highlightButton(selectedFilter, null, false);
		selectedFilter = filter;
		highlightButton(selectedFilter, null, true);
	}
	
	/**
	 * Highlights or removes the highlight from a button corresponding to a filter.
	 * @param filter The filter to highlight or remove from.
	 * @param target The button to use; when null, it is looked up from the filter.
	 * @param shouldHighlight Whether the button should be highlighted
	 */
	public final void highlightButton(TaskFilter filter, View target, boolean shouldHighlight) {
		View view;
		if(target == null) {
			// All is the default. Any filter not matched below, null included, highlights the All
			// button.
			view = getView().findViewById(R.id.buttonViewAll);
			if(filter == TaskFilter.Expired)
				view = getView().findViewById(R.id.buttonViewExpired);
			else if(filter == TaskFilter.Today)
				view = getView().findViewById(R.id.buttonViewToday);
			else if(filter == TaskFilter.Future)
				view = getView().findViewById(R.id.buttonViewFuture);
			else if(filter == TaskFilter.AnyTime)
				view = getView().findViewById(R.id.buttonViewAnyTime);
		}
		else
			view = target;
		
		if(shouldHighlight) {
			// Both colors are set explicitly, so toggling a button never depends on its previous
			// background.
			view.setBackgroundColor(getResources().getColor(R.color.selected_pressed));
		}
		else {			
			view.setBackgroundColor(getResources().getColor(R.color.group_selector_color));
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(savedInstanceState != null) {
			// The key must match the one written in onSaveInstanceState. The int is converted back
			// with TaskFilter.fromValue.
			selectedFilter = TaskFilter.fromValue(savedInstanceState.getInt("buttonSelected"));
		}
		
		// The restored or default filter is highlighted before the click listeners exist, so no
		// change is reported to the listener here.
		highlightButton(selectedFilter, null, true);
		
		Button button;
		button = (Button) this.getView().findViewById(R.id.buttonViewAll);
		button.setOnClickListener(new MarkerClickListener(this));
		button = (Button) this.getView().findViewById(R.id.buttonViewExpired);
		button.setOnClickListener(new MarkerClickListener(this));
		button = (Button) this.getView().findViewById(R.id.buttonViewToday);
		button.setOnClickListener(new MarkerClickListener(this));
		button = (Button) this.getView().findViewById(R.id.buttonViewFuture);
		button.setOnClickListener(new MarkerClickListener(this));
		button = (Button) this.getView().findViewById(R.id.buttonViewAnyTime);
		button.setOnClickListener(new MarkerClickListener(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_task_pending_markers, container, false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the int value rather than the enum, so it round-trips through fromValue on
		// recreation.
		outState.putInt("buttonSelected", selectedFilter.getValue());
	}
	
}
