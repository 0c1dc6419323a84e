/*
 * Renders the finished-task cursor in TaskListFragment's list and tracks multi-select state.
 * getView reads the title and date from the cursor it holds, which swapCursor keeps current. It
 * wires each check icon to UndoClickListener and highlights rows whose position is selected. The
 * selection is a SparseBooleanArray keyed by list position that holds only true entries, so its
 * size is the number of selected rows. ActionModeCallback and ConfirmDeleteListener read it
 * through getSelectedPositions.
 */
package com.belvarex.taskdo;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvarex.taskdo.cross.Utils;

import java.text.DateFormat;

public final class TaskCursorAdapter extends SimpleCursorAdapter {
	TaskListFragment fragment;
	Context context;
	Cursor cursor;
	private SparseBooleanArray selected;
	
	/*** Selection ***/
	public final void clearSelection() {
		this.selected = new SparseBooleanArray();
		this.notifyDataSetChanged();
	}
	
	public final void toggleSelection(int pos) {
		// Deselecting deletes the key instead of storing false, so the size stays equal to the
		// selected count. For example, toggling 2, then 5, then 2 leaves a size of 1.
		boolean needSelect = !selected.get(pos);
		
		if(needSelect) {
			selected.put(pos, needSelect);
		} else {
			selected.delete(pos);
		}
		
		this.notifyDataSetChanged();
	}
	
	public final int getSelectedCount() {
		return this.selected.size();
	}
	
	/**
	 * This returns the live array, so later toggles are visible to whoever holds it.
	 */
	public final SparseBooleanArray getSelectedPositions() {
		return this.selected;
	}
	
	/**
	 * getView is overridden entirely, so the from/to column mapping given to the constructor never
	 * binds anything.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
    TaskRowViewHolder viewHolder = null;
    
		if(rowView == null) {
      LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = layoutInflater.inflate(R.layout.task_rowlayout, parent, false);
      viewHolder = new TaskRowViewHolder();
      viewHolder.titleView  = (TextView) rowView.findViewById(R.id.textTaskTitle);
      viewHolder.dateView   = (TextView) rowView.findViewById(R.id.textDate);
      viewHolder.checkView  = (ImageView) rowView.findViewById(R.id.imageCheck);
      viewHolder.dateIcon   = (ImageView) rowView.findViewById(R.id.imageDate);
   
      rowView.setTag(viewHolder);  
		} else {
			viewHolder = (TaskRowViewHolder) rowView.getTag();
		}
		
    // A new listener is created per call because a recycled row may now stand at a different
    // position.
    viewHolder.checkView.setOnClickListener(new UndoClickListener(this, position));
    viewHolder.dateIcon.setVisibility(View.GONE);
    
		// This moves the shared cursor, which UndoClickListener also moves to its stored position.
		this.cursor.moveToPosition(position);		
		
	  String title = this.cursor.getString(this.cursor.getColumnIndex("Title"));
	  String taskDate = this.cursor.getString(this.cursor.getColumnIndex("TaskDate"));
    // Every row shows the checked icon because the loader supplies only finished tasks.
    viewHolder.checkView.setImageResource(R.drawable.ic_check_on);
    
		viewHolder.titleView.setText(title);
    
		if(!TextUtils.isEmpty(taskDate)) {				
			String date = Utils.getDateDisplayFormat(taskDate, DateFormat.MEDIUM);
			
			viewHolder.dateView.setText(date);	
		}
     else {
      viewHolder.dateView.setText("");
    }
    
		// Display appropriate color when user select
		if (selected.get(position)) {
			// A missing key reads as false, so unselected rows get no background.
			rowView.setBackgroundResource(R.drawable.item_selector);
		} else {
			rowView.setBackgroundResource(0);
		}
				
		return rowView;
	}
	
	@Override
	public final Cursor swapCursor(Cursor cursor) {
		// The adapter keeps its own reference so that getView and UndoClickListener read the
		// current cursor, and a swap to null on loader reset clears it.
		this.cursor = cursor;
		
		return super.swapCursor(cursor);
	}
	
	public TaskCursorAdapter(TaskListFragment fragment, Context context, int layout, Cursor c, String[] from, int[] to) {
		// The cursor is null until the first load, and flags 0 register no observer of the
		// adapter's own, because the loader delivers changes.
		super(context, R.layout.task_rowlayout, null, from, to, 0);
		
		this.fragment   = fragment;
		this.context  = context;		
		this.cursor   = null;	
		this.selected = new SparseBooleanArray();
	}
}
