package com.belvarex.taskdo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvarex.taskdo.model.NotificationTable;
import com.belvarex.taskdo.model.NotificationType;
import com.belvarex.taskdo.model.TaskTable;

/**
 * Reads and writes rows of the TaskNotification table. The database is opened lazily on first use.
 */
public final class NotificationDao {

    private DatabaseHelper helper;
    private SQLiteDatabase database;
    private String[] columns = new String[] {
            NotificationTable.idColumn,
            NotificationTable.taskIdColumn,
            NotificationTable.notificationDateColumn,
            NotificationTable.typeColumn
    };

    public NotificationDao(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * close() also closes a database passed in here, not only one opened by the helper.
     */
    public NotificationDao(Context context, SQLiteDatabase database) {
        helper = new DatabaseHelper(context);
        this.database = database;
    }

    /**
     * Find the TaskNotification Id based on the TaskId and the NotificationType
     * @param taskId
     * @param type
     * @return Id, or 0 if not found
     */
    private int findNotificationId(int taskId, int type) {
        // Rows are ordered by type, and only the first row is read. If a task has several rows of
        // one type, the lowest-sorted id wins.
        Cursor cursor = getDatabase().query(
                NotificationTable.tableName, columns, NotificationTable.taskIdColumn + "=" + taskId + " AND " + NotificationTable.typeColumn + "=" + type, null, null, null, NotificationTable.typeColumn
        );

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(NotificationTable.idColumn));
            cursor.close();
            return id;
        } else {
            // No cursor or no matching row both give 0. Ids from AUTOINCREMENT start at 1, so 0
            // never clashes with a real id.
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        }
    }

    /**
     * Get a database working instance
     * 
     * @return SQLiteDatabase
     */
    private SQLiteDatabase getDatabase() {
        // Opens the writable database once and reuses it until close().
        if (database == null) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Delete a TaskNotification relating a Task and a Type
     * @param taskId
     * @param type
     * @return the deleted Id, or 0 if nothing was deleted
     */
    public final int deleteByTaskAndType(int taskId, int type) {
        // The id is looked up first so it can be returned. The delete itself removes every row
        // with this task and type.
        int id = findNotificationId(taskId, type);
        if (id <= 0) {
            return id;
        } else {
            int rowsAffected = getDatabase().delete(
                    NotificationTable.tableName,
                    NotificationTable.taskIdColumn + "=" + taskId + " AND " + NotificationTable.typeColumn + "=" + type, null
            );

            //rows affected equals 0
            if (rowsAffected == 0) {
                // The row seen by the lookup was already gone, so this reports nothing deleted.
                id = 0;
            }

            return id;
        }
    }

    /**
     * Update the Notification Date based on the TaskId
     * 
     * @param taskId
     * @param notificationDate
     * @param type
     * @return the updated Id, or 0 if nothing was updated
     */
    public final int updateDate(int taskId, String notificationDate, int type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(NotificationTable.notificationDateColumn, notificationDate);

        SQLiteDatabase db = getDatabase();
        // Every row with this task and type gets the new date. The id returned is the first one
        // found by findNotificationId.
        int affectedRows = db.update(NotificationTable.tableName, contentValues, NotificationTable.taskIdColumn + "=" + taskId + " AND " + NotificationTable.typeColumn + "=" + type, null);
        if (affectedRows > 0) {
            return findNotificationId(taskId, type);
        } else {
            return 0;
        }
    }

    /**
     * Insert an TaskNotification
     * 
     * @param taskId
     * @param notificationDate
     * @param type
     * @return The new Id
     */
    public final long insert(int taskId, String notificationDate, NotificationType type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(NotificationTable.taskIdColumn, taskId);
        contentValues.put(NotificationTable.notificationDateColumn, notificationDate);
        contentValues.put(NotificationTable.typeColumn, type.getValue());

        // SQLiteDatabase.insert returns -1 when the row cannot be inserted, so -1 means failure.
        return getDatabase().insert(NotificationTable.tableName, null, contentValues);
    }

    /**
     * Close the database instance and the helper
     */
    public final void close() {
        // Closes the database before the helper. Calling it twice is harmless because both fields
        // are still set.
        if (database != null) {
            database.close();
        }

        if (helper != null) {
            helper.close();
        }
    }

    /**
     * Delete a TaskNotification based on the TaskNotification Id
     * @param notificationId
     */
    public final boolean deleteById(int notificationId) {
        int affectedRows = getDatabase().delete(NotificationTable.tableName, NotificationTable.idColumn + "=" + notificationId, null);

        if (affectedRows > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Retrieve all the NotificationTasks
     * 
     * @return Cursor
     */
    public final Cursor queryAll() {
        // The caller owns the returned cursor and must close it before this dao is closed.
        return getDatabase().query(NotificationTable.tableName, columns, null, null, null, null, null);
    }

    /**
     * Retrieve the NotificationTasks given a TaskId
     * @param taskId
     * @return Cursor
     */
    public final Cursor queryByTaskId(int taskId) {
        return getDatabase().query(
                NotificationTable.tableName, columns, NotificationTable.taskIdColumn + "=" + taskId, null, null, null, NotificationTable.typeColumn
        );
    }

    /**
     * Get Task information given Notification Id
     * @param notificationId
     * @return Cursor
     */
    public final Cursor queryByNotificationId(int notificationId) {
        // Returns only task columns. No row comes back if the notification id does not exist or
        // its task row is missing.
        String sql = "SELECT " + TaskTable.tableName + "." + TaskTable.idColumn + "," + TaskTable.tableName + "." + TaskTable.titleColumn + "," + TaskTable.tableName + "." + TaskTable.taskDateColumn + " FROM " + TaskTable.tableName +
                     " INNER JOIN " + NotificationTable.tableName + " ON " + TaskTable.tableName + "." + TaskTable.idColumn + "=" + NotificationTable.tableName + "." + NotificationTable.taskIdColumn +
                     " WHERE " + NotificationTable.tableName + "." + NotificationTable.idColumn + "=" + notificationId;

        return getDatabase().rawQuery(sql, null);
    }
    
}
