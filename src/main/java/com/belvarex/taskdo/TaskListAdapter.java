/*
 * Backs an expandable list of pending tasks with a cursor. buildGroups walks the cursor once and
 * files each row into a date group (any time, expired, today or future), storing only the row
 * number in a SectionInfo. The view methods and click listeners move that same shared cursor to a
 * row before reading its title and date, so its position is never stable between calls. Selection
 * is kept twice: as the checked flag on each SectionInfo, and as row keys in checkedTasks, which
 * buildGroups reads to restore the flags for rows rebuilt from a new cursor.
 */
package com.belvarex.taskdo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvarex.taskdo.cross.DateRange;
import com.belvarex.taskdo.cross.ParcelableBooleanArray;
import com.belvarex.taskdo.cross.SectionInfo;
import com.belvarex.taskdo.cross.TaskGroup;
import com.belvarex.taskdo.fragments.TaskFilter;
import com.belvarex.taskdo.cross.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Each TaskGroup holds SectionInfo items, one per cursor row. checkedTasks is keyed by cursor row,
 * so a new cursor order invalidates it.
 */
final class TaskListAdapter extends BaseExpandableListAdapter
{
	/**
	 * Supplies resources, the activity, the loader manager, the current filter and the list view.
	 */
	PendingTaskListFragment fragment;
	/**
	 * TaskGroup objects in order of first appearance while the cursor is walked, not in a fixed
	 * date order; stays null until buildGroups or setGroups assigns it.
	 */
	List groups = null;
	/**
	 * Row-to-true map in which a key exists only while that row is checked, so its size is the
	 * checked count.
	 */
	private ParcelableBooleanArray checkedTasks = null;
	/**
	 * Read and repositioned by getChildView, findPositionByTitle and CheckClickListener; stays
	 * null until buildGroups assigns it.
	 */
	Cursor cursor = null;

	public TaskListAdapter(PendingTaskListFragment fragment, Cursor cursor, ParcelableBooleanArray checkedTasks)
	{
		super();
		this.fragment = fragment;
		// A null selection argument starts with an empty selection, so later put, delete and size
		// calls always have a map.
		if (checkedTasks == null)
		{
			this.checkedTasks = new ParcelableBooleanArray();
		} else
		{
			this.checkedTasks = checkedTasks;
		}
	}

	/**
	 * Groups are compared by identity, and the first index whose range matches is returned. The
	 * result is -1 when no cursor row produced that range, because groups are created only on
	 * demand.
	 */
	private int findGroupIndex(DateRange range)
	{
		int index = 0;

		Iterator iterator = this.groups.iterator();
		while (iterator.hasNext())
		{
			TaskGroup group = (TaskGroup) iterator.next();
			if (group.range == range)
			{
				return index;
			}

			++index;
		}

		return -1;
	}

	/**
	 * Appends exactly one SectionInfo per call. The loop ends either at the group whose range
	 * matches or at a newly created group at the end of the list. For example, rows dated future,
	 * none, future give groups [Future, AnyTime], with Future holding rows 0 and 2.
	 */
	private void addToGroup(DateRange range, int position)
	{
		boolean found = false;
		Iterator iterator = this.groups.iterator();

		TaskGroup match;
		while (true)
		{
			if (iterator.hasNext())
			{
				match = (TaskGroup) iterator.next();
				if (match.range != range)
				{
					continue;
				}

				found = true;
			} else
			{
				match = null;
			}

			TaskGroup group = match;
			if (!found)
			{
				String label;
				if (range == DateRange.AnyTime)
				{
					label = this.fragment.getResources().getString(R.string.textAnyTimeGroup);
				} else if (range == DateRange.Expired)
				{
					label = this.fragment.getResources().getString(R.string.textExpiredGroup);
				} else if (range == DateRange.Future)
				{
					label = this.fragment.getResources().getString(R.string.textFutureGroup);
				} else
				{
					label = this.fragment.getResources().getString(R.string.textTodayGroup);
				}

				group = new TaskGroup(range, label);
				this.groups.add(group);
				group.items = new ArrayList();
			}

			if (group.items == null)
			{
				group.items = new ArrayList();
			}

			// The item's checked flag is restored from checkedTasks by cursor row, so a selection
			// survives a rebuild only while rows keep their positions.
			SectionInfo info = new SectionInfo(Objects.requireNonNull(group));
			info.row = position;
			info.checked = this.checkedTasks.get(position);
			group.items.add(info);
			return;
		}
	}

	/**
	 * Returns the child index within groupPosition of the first row whose title matches
	 * case-insensitively under the default locale. A matching row that lies in a different group
	 * is skipped and the scan continues. The result is -1 if there is no cursor, it is empty, or
	 * nothing matches. The cursor is left at the last row visited.
	 */
	public final int findPositionByTitle(int groupPosition, String title)
	{
		if (this.cursor != null && this.cursor.moveToFirst())
		{
			int row = 0;

			while (!this.cursor.isAfterLast())
			{
				if (this.cursor.getString(this.cursor.getColumnIndex("Title")).toLowerCase(Locale.getDefault())
						.equals(title.toLowerCase(Locale.getDefault())))
				{
					TaskGroup group = (TaskGroup) this.groups.get(groupPosition);

					for (int index = 0; index < group.items.size(); ++index)
					{
						SectionInfo info = (SectionInfo) group.items.get(index);
						if (info.row == row)
						{
							return index;
						}
					}
				}

				this.cursor.moveToNext();
				++row;
			}
		}

		return -1;
	}

	/**
	 * Files a date with the same rules as buildGroups: empty goes to AnyTime, a compareDates
	 * result of 1 to Expired, 0 to Today, and anything else to Future. It returns -1 if that group
	 * does not exist.
	 */
	public final int groupIndexForDate(String taskDate)
	{
		String today = Utils.getDateTime("yyyy-MM-dd");
		if (TextUtils.isEmpty(taskDate))
		{
			return this.findGroupIndex(DateRange.AnyTime);

		} else if (Utils.compareDates(today, taskDate, "yyyy-MM-dd") == 1)
		{
			return this.findGroupIndex(DateRange.Expired);

		} else if (Utils.compareDates(today, taskDate, "yyyy-MM-dd") == 0)
		{
			return this.findGroupIndex(DateRange.Today);

		} else
		{
			return this.findGroupIndex(DateRange.Future);
		}
	}

	public final Cursor getCursor()
	{
		return this.cursor;
	}

	/**
	 * Replaces the cursor and, if it is non-null, rebuilds the groups from scratch using each
	 * row's cursor position as its key. A null cursor clears the field but returns the previous
	 * groups unchanged. Callers that pass notify as false must refresh the list themselves.
	 */
	public final List buildGroups(Cursor newCursor, boolean notify)
	{
		this.cursor = newCursor;
		if (this.cursor != null)
		{
			Cursor data = this.cursor;
			String today = Utils.getDateTime("yyyy-MM-dd");
			this.groups = new ArrayList();
			if (data != null && data.moveToFirst())
			{
				while (!data.isAfterLast())
				{
					String taskDate = data.getString(data.getColumnIndex("TaskDate"));
					if (TextUtils.isEmpty(taskDate))
					{
						this.addToGroup(DateRange.AnyTime, data.getPosition());

					} else if (Utils.compareDates(today, taskDate, "yyyy-MM-dd") == 1)
					{
						this.addToGroup(DateRange.Expired, data.getPosition());

					} else if (Utils.compareDates(today, taskDate, "yyyy-MM-dd") == 0)
					{
						this.addToGroup(DateRange.Today, data.getPosition());

					} else if (!TextUtils.isEmpty(taskDate))
					{
						this.addToGroup(DateRange.Future, data.getPosition());
					}

					data.moveToNext();
				}
			}

			if (notify)
			{
				this.notifyDataSetChanged();
			}
		}

		return this.groups;
	}

	/**
	 * A check stores true under the row and an uncheck deletes the key, so getCheckedCount counts
	 * only rows that are currently checked.
	 */
	public final void toggleChecked(int groupPosition, int childPosition)
	{
		boolean check = true;
		if (((SectionInfo) ((TaskGroup) this.groups.get(groupPosition)).items.get(childPosition)).checked)
		{
			check = false;
		}

		SectionInfo info = (SectionInfo) ((TaskGroup) this.groups.get(groupPosition)).items.get(childPosition);
		if (check)
		{
			info.checked = true;
			this.checkedTasks.put(info.row, true);

		} else
		{
			info.checked = false;
			this.checkedTasks.delete(info.row);
		}

		this.notifyDataSetChanged();
	}

	/**
	 * A null list is ignored, so the current groups stay shown.
	 */
	public final void setGroups(List newGroups)
	{
		if (newGroups != null)
		{
			this.groups = newGroups;
			this.notifyDataSetChanged();
		}
	}

	public final void reload()
	{
		// The selection is dropped because it is keyed by rows of the cursor that the restarted
		// loader will replace.
		this.checkedTasks = new ParcelableBooleanArray();
		// Restarts loader id 1, using the fragment as its callbacks.
		this.fragment.getLoaderManager().restartLoader(1, null, this.fragment);
		this.notifyDataSetChanged();
	}

	public final int getCheckedCount()
	{
		return this.checkedTasks.size();
	}

	public final ParcelableBooleanArray getCheckedTasks()
	{
		return this.checkedTasks;
	}

	public final Object getChild(int groupPosition, int childPosition)
	{
		return ((TaskGroup) this.groups.get(groupPosition)).items.get(childPosition);
	}

	/**
	 * Every child gets id 0; hasStableIds returns false.
	 */
	public final long getChildId(int groupPosition, int childPosition)
	{
		return 0;
	}

	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		SectionInfo info = (SectionInfo) ((TaskGroup) this.groups.get(groupPosition)).items.get(childPosition);
		TaskCardHolder holder;

		if (convertView == null)
		{
			convertView = ((LayoutInflater) this.fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.task_rowlayout, parent, false);
			holder = new TaskCardHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.textTaskTitle);
			holder.dateView = (TextView) convertView.findViewById(R.id.textDate);
			holder.checkView = (ImageView) convertView.findViewById(R.id.imageCheck);
			holder.dateIcon = (ImageView) convertView.findViewById(R.id.imageDate);
			convertView.setTag(holder);

		} else
		{
			holder = (TaskCardHolder) convertView.getTag();
		}

		// Listeners are rebound on every call because a recycled row may now show a different
		// SectionInfo.
		holder.checkView.setOnClickListener(new CheckClickListener(this, info));
		holder.dateIcon.setOnClickListener(new CardClickListener(this, info));
		this.cursor.moveToPosition(info.row);
		String title = this.cursor.getString(this.cursor.getColumnIndex("Title"));
		String taskDate = this.cursor.getString(this.cursor.getColumnIndex("TaskDate"));
		// Reset to unchecked because a recycled row may still show the checked icon from a task it
		// displayed before.
		holder.checkView.setImageResource(R.drawable.ic_check_off);
		holder.titleView.setText(title);
		if (!TextUtils.isEmpty(taskDate))
		{
			String time;
			if (Utils.isOnlyDate(taskDate))
			{
				time = "";

			} else
			{
				time = Utils.getFormattedTime(taskDate, "yyyy-MM-dd HH:mm");
			}

			// Date display: a date that is not today shows the medium date plus the time, with a
			// trailing space when there is no time. Today with a time shows only the time, and
			// today with a date only hides the line.
			boolean isToday = Utils.compareDates(Utils.getDateTime("yyyy-MM-dd"), taskDate, "yyyy-MM-dd") == 0;

			if (!isToday)
			{
				String date = Utils.getDateDisplayFormat(taskDate, DateFormat.MEDIUM);
				String dateText = date + " " + time;
				holder.dateView.setVisibility(View.VISIBLE);
				holder.dateView.setText(dateText);

			} else if (!TextUtils.isEmpty(time))
			{
				holder.dateView.setVisibility(View.VISIBLE);
				holder.dateView.setText(time);

			} else
			{
				holder.dateView.setVisibility(View.GONE);
			}

		} else
		{
			holder.dateView.setVisibility(View.GONE);
		}

		if (info.checked)
		{
			convertView.setBackgroundResource(R.drawable.item_selector);

		} else
		{
			// Zero clears a highlight that a recycled row may carry over from a checked item.
			convertView.setBackgroundResource(0);
		}

		return convertView;
	}

	public final int getChildrenCount(int groupPosition)
	{
		int count;
		if (((TaskGroup) this.groups.get(groupPosition)).items != null)
		{
			count = ((TaskGroup) this.groups.get(groupPosition)).items.size();

		} else
		{
			count = 0;
		}

		return count;
	}

	public final Object getGroup(int groupPosition)
	{
		return this.groups.get(groupPosition);
	}

	public final int getGroupCount()
	{
		int count;
		if (this.groups != null)
		{
			count = this.groups.size();

		} else
		{
			count = 0;
		}

		return count;
	}

	public final long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	/**
	 * Inflated without a parent because the row is used directly as the header TextView.
	 */
	@SuppressLint({"InflateParams"})
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		View row = convertView;
		if (convertView == null)
		{
			row = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.listrow_group, null);
		}


		// Group headers are only shown when all tasks are listed.
		if (this.fragment.filter != TaskFilter.All)
		{
			this.fragment.listView.setGroupIndicator(null);
			row.setVisibility(View.GONE);

		} else
		{
			TextView header = (TextView) row;
			this.fragment.listView.setGroupIndicator(null);
			// A group with no children gets no expand icon and the disabled colour.
			if (this.getChildrenCount(groupPosition) == 0)
			{
				header.setCompoundDrawables(null, null, null, null);
				header.setBackgroundColor(this.fragment.getResources().getColor(R.color.group_disabled));

			} else
			{
				if (isExpanded)
				{
					header.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_collapse, 0, 0, 0);

				} else
				{
					header.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_expand, 0, 0, 0);
				}

				header.setBackgroundColor(this.fragment.getResources().getColor(R.color.group_header_color));
			}

			header.setTextColor(this.fragment.getResources().getColor(R.color.group_header_text_color));
			header.setText(((TaskGroup) this.groups.get(groupPosition)).label);
			row.setVisibility(View.VISIBLE);
		}

		return row;
	}

	public final boolean hasStableIds()
	{
		return false;
	}

	public final boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
