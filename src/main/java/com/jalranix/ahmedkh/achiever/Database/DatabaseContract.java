/*
 * Holds the table and column name constants plus task status values used for the lists table and
 * for task rows, referenced by name rather than instantiated.
 */
package com.jalranix.ahmedkh.achiever.Database;

import android.provider.BaseColumns;

/**
 * BaseColumns adds _ID and _COUNT, while both entries declare their own COLUMN_ID of "id".
 */
public final class DatabaseContract implements BaseColumns {


    /**
     * Though not static, these classes only hold compile-time constants, so they are read as
     * DatabaseContract.ListsEntry.TABLE_NAME without any instance.
     */
    public final class ListsEntry{
        // Table schema
        public static final String TABLE_NAME = "tasks_lists";

        // Table columns
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_LIST_NAME = "list_name";
        public static final String COLUMN_LIST_ICON = "list_icon";
        public static final String COLUMN_LIST_TABLE = "list_table_name";

    }


    public final class TasksEntry{

        // Table columns
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_TASK_NAME = "name";
        public static final String COLUMN_TASK_DESCRIPTION = "description";
        public static final String COLUMN_REMINDER_DATE = "reminder";
        public static final String COLUMN_IS_COMPLETED = "completed";
        public static final String COLUMN_DATE_CREATED = "created";

        // Task completed and pending int value
        public static final int TASK_PENDING = 0;
        public static final int TASK_COMPLETED = 1;

    }


}
