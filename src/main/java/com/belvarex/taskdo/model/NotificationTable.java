/*
 * Holds the column names of the TaskNotification table, which links a task id to a notification
 * date and type, and the SQL that creates it.
 */
package com.belvarex.taskdo.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public final class NotificationTable {

    public static final String tableName = "TaskNotification";
    public static final String idColumn = BaseColumns._ID;
    public static final String taskIdColumn = "taskId";
    public static final String notificationDateColumn = "notificationDate";
    public static final String typeColumn = "type";

    static {
        Uri.parse("sqlite://com.belvarex.taskdo/TaskNotification");
    }

    public static void createTable(SQLiteDatabase database) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table " + tableName + "(");
        sb.append(idColumn + " integer primary key autoincrement, ");
        sb.append(taskIdColumn + " integer, ");
        sb.append(notificationDateColumn + " date, ");
        sb.append(typeColumn + " integer");
        sb.append("); ");
        database.execSQL(sb.toString());
    }

    public static void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Creates the table only on a move from a version below 2 to exactly 2, e.g. 1 to 2
        // creates it while 2 to 3 does nothing.
        if (oldVersion < 2 && newVersion == 2) {
            createTable(database);
        }
    }
}
