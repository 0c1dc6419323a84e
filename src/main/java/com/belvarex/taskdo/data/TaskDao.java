/*
 * Reads and changes rows of the Task table through one lazily opened writable database that every
 * method shares via getDatabase. Pending queries also return notified tasks, finishing a task
 * stamps it with the current time, and the notified-state helpers let callers test for or count
 * tasks in the Notified state. Callers close returned cursors themselves and call close when done,
 * which releases both the database and the helper.
 */
package com.belvarex.taskdo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvarex.taskdo.model.TaskState;
import com.belvarex.taskdo.model.TaskTable;
import com.belvarex.taskdo.cross.Utils;

/**
 * Data persistence layer for the Task table
 */
public final class TaskDao {

    private DatabaseHelper helper;
    /**
     * Stays null until the first getDatabase call opens it.
     */
    private SQLiteDatabase database;
    private String[] columns = new String[] {
            TaskTable.idColumn,
            TaskTable.titleColumn,
            TaskTable.taskDateColumn,
            TaskTable.stateColumn
    };

    public TaskDao(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Retrieve Task based on the state parameter
     * 
     * @param state
     * @return Cursor
     */
    public final Cursor queryByState(TaskState state) {
        String selection = TaskTable.stateColumn + "=" + state.getValue();

        if (state == TaskState.Pending) {
            // Pending covers notified tasks too, e.g. Pending gives State=1 OR State=3, so
            // notified tasks stay in the pending list.
            selection += " OR " + TaskTable.stateColumn + "=" + TaskState.Notified.getValue();
        }

        SQLiteDatabase db = getDatabase();
        // Tasks without a date sort after all dated ones, which come in ascending date order.
        String orderBy     = "case when " + TaskTable.taskDateColumn + " is null then 1 else 0 end, " + TaskTable.taskDateColumn + " ASC";
        return db.query(TaskTable.tableName, columns, selection, null, null, null, orderBy);
    }

    /**
     * Get a database working instance
     * @return SQLiteDatabase
     */
    public final SQLiteDatabase getDatabase() {
        if (database == null) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Delete the Task based on an Id
     * @param taskId
     */
    public final boolean deleteById(int taskId) {
        int affectedRows = getDatabase().delete(TaskTable.tableName, TaskTable.idColumn + "=" + taskId, null);

        if (affectedRows > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Update the Task State
     * 
     * @param taskId
     * @param state
     * @return true if the Task was updated
     */
    public final boolean updateState(int taskId, TaskState state) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TaskTable.stateColumn, state.getValue());
        // Finishing stamps the current time into TaskDate; any other state clears it, so a task
        // returned to pending loses its date.
        if (state == TaskState.Finished) {
            contentValues.put(TaskTable.taskDateColumn, Utils.getDateTime());
        } else {
            contentValues.putNull(TaskTable.taskDateColumn);
        }

        SQLiteDatabase db = getDatabase();
        int affectedRows = db.update(TaskTable.tableName, contentValues, TaskTable.idColumn + "=" + taskId, null);
        if (affectedRows > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Close the database instance and the helper
     */
    public final void close() {
        if (database != null) {
            database.close();
        }

        if (helper != null) {
            helper.close();
        }
    }

	public final boolean hasNotified() {
        Cursor cursor = getDatabase().query(
                TaskTable.tableName, columns, TaskTable.stateColumn + "=" + TaskState.Notified.getValue(), null, null, null, null
        );

        // A new cursor sits before the first row, so moveToNext succeeds only when at least one
        // notified task exists.
        if (cursor != null && cursor.moveToNext()) {
            cursor.close();
            return true;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
	}

    /**
     * Return Notified Tasks
     * @return Cursor
     */
    public final Cursor queryNotified() {
        // The caller owns and must close the cursor; its count is the number of notified tasks.
        return getDatabase().query(
                TaskTable.tableName, columns, TaskTable.stateColumn + "=" + TaskState.Notified.getValue(), null, null, null, null
        );
    }
}
