/*
 * Opens the TaskList.db SQLite file at schema version 2. A new database gets both tables through
 * onCreate; one found at an older version goes through onUpgrade, where NotificationTable adds its
 * table when moving up to version 2 from below.
 */
package com.belvarex.taskdo.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvarex.taskdo.model.NotificationTable;
import com.belvarex.taskdo.model.TaskTable;
import com.belvarex.taskdo.cross.Utils;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "TaskList.db", null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        Utils.onCreate(database);
        TaskTable.createTable(database);
        NotificationTable.createTable(database);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        TaskTable.dropAll();
        NotificationTable.upgradeTable(database, oldVersion, newVersion);
    }
    
}
