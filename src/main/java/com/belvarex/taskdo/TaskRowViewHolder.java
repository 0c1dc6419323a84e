/*
 * Caches a task row's four views so TaskCursorAdapter.getView skips findViewById on recycled rows.
 */
package com.belvarex.taskdo;

import android.widget.ImageView;
import android.widget.TextView;

final class TaskRowViewHolder {
  public TextView titleView;
  public TextView dateView;
  public ImageView checkView;
  public ImageView dateIcon;
}
