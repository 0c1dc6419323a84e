/*
 * Holds the Task table's content URI, name and column names, and the SQL that creates it.
 */
package com.belvarex.taskdo.model;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Table used to store the Tasks
 */
public final class TaskTable {

    public static final Uri contentUri = Uri.parse("sqlite://com.belvarex.taskdo/task");
    public static final String tableName = "Task";
    public static final String idColumn = BaseColumns._ID;
    public static final String titleColumn = "Title";
    public static final String taskDateColumn = "TaskDate";
    public static final String stateColumn = "State";

    public static void createTable(SQLiteDatabase database) {
        StringBuilder sb = new StringBuilder();
        // The statement spells out the names as literals, so renaming a constant above also needs
        // the matching literal here changed.
        sb.append("create table " + "Task" + "(");
        sb.append(BaseColumns._ID + " integer primary key autoincrement, ");
        // NOCASE makes comparisons and sorting on Title ignore ASCII case.
        sb.append("Title" + " text COLLATE NOCASE, ");
        sb.append("TaskDate" + " date, ");
        sb.append("State" + " integer");
        sb.append(");");

        database.execSQL(sb.toString());
    }

    public static void dropAll()
    {
    }
}
