/*
 * Stores to-do lists and their tasks in one SQLite database through Android's SQLiteOpenHelper.
 * The tasks_lists table holds one row per list: its display name, an icon resource id and a
 * generated table name of the form T<number>. Each list's tasks live in a separate table with that
 * generated name. Callers pass the generated name back into the task methods, and
 * createNewListTable and removeList keep the index row and the per-list table in step. Read
 * methods pick their ORDER BY from the sort option in AppPreferences. Methods that reject an empty
 * name show a Toast through the stored context.
 */
package com.jalranix.ahmedkh.achiever.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jalranix.ahmedkh.achiever.AppPreferences;
import com.jalranix.ahmedkh.achiever.R;

import java.util.ArrayList;
import java.util.Random;

public class TasksDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "achiever.db";
    /**
     * Raising this number would make SQLiteOpenHelper call onUpgrade, whose body is empty, so
     * existing tables would stay as they are.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * These values are matched against AppPreferences.getSortByOptions() in the three retrieve
     * methods. SORT_BY_DEFAULT adds no ORDER BY, so rows come back in whatever order SQLite yields
     * them.
     */
    public static final int SORT_BY_DEFAULT = -1;
    public static final int SORT_BY_A_TO_Z = 0;
    public static final int SORT_BY_Z_TO_A = 1;
    public static final int SORT_BY_OLDEST = 2;
    public static final int SORT_BY_NEWEST = 3;

    /**
     * Kept for the Toasts shown on empty names and for building AppPreferences on each call that
     * needs the sort option or the created-task counter.
     */
    private Context context;

    /**
     * No database is opened here; SQLiteOpenHelper opens it, and runs onCreate on a fresh install,
     * the first time getReadableDatabase or getWritableDatabase is called.
     */
    public TasksDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Only the lists index table is created here; each list gets its own tasks table later
        String SQL_CREATE_LISTS_TABLE = "CREATE TABLE tasks_lists (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "list_name TEXT NOT NULL, list_icon INTEGER NOT NULL, list_table_name TEXT NOT NULL);";

        db.execSQL(SQL_CREATE_LISTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * table_name is concatenated into the SQL text, so it has to be one of the generated T<number>
     * names recorded in tasks_lists. If an exception is thrown while reading rows, it is printed
     * and the tasks read so far are returned. The finally block closes the helper's database, so
     * the next call opens it again.
     */
    public ArrayList<Tasks> retrieveAllTasks(String table_name) {

        SQLiteDatabase db = this.getReadableDatabase();
        String query = null;

        AppPreferences appPreferences = new AppPreferences(context);
        int sortBy = appPreferences.getSortByOptions();

        switch (sortBy) {
            case SORT_BY_DEFAULT:
                query = "SELECT * FROM " + table_name + ";";
                break;

            case SORT_BY_A_TO_Z:
                query = "SELECT * FROM " + table_name + " ORDER BY name ASC";
                break;

            case SORT_BY_Z_TO_A:
                query = "SELECT * FROM " + table_name + " ORDER BY name DESC";
                break;

            case SORT_BY_OLDEST:
                query = "SELECT * FROM " + table_name + " ORDER BY created ASC";
                break;

            case SORT_BY_NEWEST:
                query = "SELECT * FROM " + table_name + " ORDER BY created DESC";
                break;
        }

        Cursor cursor = db.rawQuery(query, null);
        // The indexes are looked up once, before the loop, because every list table has the same
        // columns, created in createNewListTable.
        int id_index = cursor.getColumnIndex("id");
        int name_index = cursor.getColumnIndex("name");
        int description_index = cursor.getColumnIndex("description");
        int created_date_index = cursor.getColumnIndex("created");
        int reminder_index = cursor.getColumnIndex("reminder");
        int is_completeD_index = cursor.getColumnIndex("completed");

        ArrayList<Tasks> tasks = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(id_index);
                String task_name = cursor.getString(name_index);
                String description = cursor.getString(description_index);
                long createdDate = cursor.getLong(created_date_index);
                // A NULL reminder column reads back as 0 through getLong, which is the same value
                // insertNewTask and updateTask store when there is no reminder.
                long reminder = cursor.getLong(reminder_index);
                int isCompleted = cursor.getInt(is_completeD_index);

                Tasks task = new Tasks(id, task_name, description, createdDate, reminder, isCompleted);
                tasks.add(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }
        return tasks;
    }

    /**
     * Same read path as retrieveAllTasks, restricted to rows whose completed column is 0. That is
     * the column default in the list-table schema.
     */
    public ArrayList<Tasks> retrievePendingTasks(String table_name) {

        SQLiteDatabase db = this.getReadableDatabase();
        String query = null;

        AppPreferences appPreferences = new AppPreferences(context);
        int sortBy = appPreferences.getSortByOptions();

        switch (sortBy) {
            case SORT_BY_DEFAULT:
                query = "SELECT * FROM " + table_name + " WHERE completed = 0;";
                break;

            case SORT_BY_A_TO_Z:
                query = "SELECT * FROM " + table_name + " WHERE completed = 0 ORDER BY name ASC";
                break;

            case SORT_BY_Z_TO_A:
                query = "SELECT * FROM " + table_name + " WHERE completed = 0 ORDER BY name DESC";
                break;

            case SORT_BY_OLDEST:
                query = "SELECT * FROM " + table_name + " WHERE completed = 0 ORDER BY created ASC";
                break;

            case SORT_BY_NEWEST:
                query = "SELECT * FROM " + table_name + " WHERE completed = 0 ORDER BY created DESC";
                break;
        }

        Cursor cursor = db.rawQuery(query, null);
        int id_index = cursor.getColumnIndex("id");
        int name_index = cursor.getColumnIndex("name");
        int description_index = cursor.getColumnIndex("description");
        int created_date_index = cursor.getColumnIndex("created");
        int reminder_index = cursor.getColumnIndex("reminder");
        int is_completeD_index = cursor.getColumnIndex("completed");

        ArrayList<Tasks> tasks = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(id_index);
                String task_name = cursor.getString(name_index);
                String description = cursor.getString(description_index);
                long createdDate = cursor.getLong(created_date_index);
                long reminder = cursor.getLong(reminder_index);
                int isCompleted = cursor.getInt(is_completeD_index);

                Tasks task = new Tasks(id, task_name, description, createdDate, reminder, isCompleted);
                tasks.add(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }
        return tasks;
    }

    /**
     * Same read path as retrieveAllTasks, restricted to rows whose completed column is 1.
     * removeAllCompletedTasks uses the same literal.
     */
    public ArrayList<Tasks> retrieveCompletedTasks(String table_name) {

        SQLiteDatabase db = this.getReadableDatabase();
        String query = null;

        AppPreferences appPreferences = new AppPreferences(context);
        int sortBy = appPreferences.getSortByOptions();

        switch (sortBy) {
            case SORT_BY_DEFAULT:
                query = "SELECT * FROM " + table_name + " WHERE completed = 1;";
                break;

            case SORT_BY_A_TO_Z:
                query = "SELECT * FROM " + table_name + " WHERE completed = 1 ORDER BY name ASC";
                break;

            case SORT_BY_Z_TO_A:
                query = "SELECT * FROM " + table_name + " WHERE completed = 1 ORDER BY name DESC";
                break;

            case SORT_BY_OLDEST:
                query = "SELECT * FROM " + table_name + " WHERE completed = 1 ORDER BY created ASC";
                break;

            case SORT_BY_NEWEST:
                query = "SELECT * FROM " + table_name + " WHERE completed = 1 ORDER BY created DESC";
                break;
        }

        Cursor cursor = db.rawQuery(query, null);
        int id_index = cursor.getColumnIndex("id");
        int name_index = cursor.getColumnIndex("name");
        int description_index = cursor.getColumnIndex("description");
        int created_date_index = cursor.getColumnIndex("created");
        int reminder_index = cursor.getColumnIndex("reminder");
        int is_completeD_index = cursor.getColumnIndex("completed");

        ArrayList<Tasks> tasks = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(id_index);
                String task_name = cursor.getString(name_index);
                String description = cursor.getString(description_index);
                long createdDate = cursor.getLong(created_date_index);
                long reminder = cursor.getLong(reminder_index);
                int isCompleted = cursor.getInt(is_completeD_index);

                Tasks task = new Tasks(id, task_name, description, createdDate, reminder, isCompleted);
                tasks.add(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }
        return tasks;
    }

    /**
     * Returns false and writes nothing when name is null or empty, showing a Toast instead. On
     * success the row gets the current time in created and the pending status. The reminder is
     * stored as passed, with 0 meaning none. true means only that no exception was thrown:
     * db.insert reports a failed insert by returning -1, and that value is only logged.
     */
    public boolean insertNewTask(String table_name, String name, String description, long reminder) {

        boolean result;
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context, R.string.enter_task_name, Toast.LENGTH_LONG).show();
            result = false;
        } else {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            try {
                values.put("name", name);
                values.put("description", description);
                values.put("completed", DatabaseContract.TasksEntry.TASK_PENDING);
                // created holds milliseconds since the epoch, and the oldest/newest sort orders
                // compare it.
                values.put("created", getCurrentTimeInMilli());

                if (reminder != 0) {
                    values.put("reminder", reminder);
                } else {
                    values.put("reminder", 0);
                }


                long newRowId = db.insert(table_name, null, values);
                Log.e("insertNewTask", "ID : " + String.valueOf(newRowId));

                AppPreferences appPreferences = new AppPreferences(context);
                // The counter goes up on every call that gets this far, after the insert has been
                // attempted.
                appPreferences.increaseTheNumOfCreatedTasks();

                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * The id is an int, so the where clause is always a plain number. The method returns true even
     * when no row had that id.
     */
    public boolean removeTask(String table_name, int id) {

        SQLiteDatabase db = this.getWritableDatabase();
        boolean result;
        try {
            String whereClause = "id=" + id;
            db.delete(table_name, whereClause, null);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * Replaces name, description and reminder of the row with this id, leaving completed and
     * created untouched. An empty newName shows a Toast and returns false without opening the
     * database.
     */
    public boolean updateTask(String table_name, int id, String newName, String newDescription, long newReminder) {

        boolean result = false;
        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(context, R.string.enter_task_name, Toast.LENGTH_LONG).show();
        } else {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", newName);
            values.put("description", newDescription);
            if (newReminder != 0) {
                values.put("reminder", newReminder);
            } else {
                values.put("reminder", 0);
            }
            try {
                String whereClause = "id = " + id;
                db.update(table_name, values, whereClause, null);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        }
        return result;
    }

    /**
     * Maps the boolean onto the DatabaseContract status constants and writes only the completed
     * column of the row with this id.
     */
    public boolean changeTaskStatus(String table_name, int id, boolean isCompleted) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        int taskStatus;
        if (isCompleted) {
            taskStatus = DatabaseContract.TasksEntry.TASK_COMPLETED;
        } else {
            taskStatus = DatabaseContract.TasksEntry.TASK_PENDING;
        }

        values.put("completed", taskStatus);

        boolean result;
        try {
            String whereClause = "id = " + id;
            db.update(table_name, values, whereClause, null);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * Empties the list's table but keeps the table and its tasks_lists row, unlike removeList,
     * which removes both.
     */
    public boolean removeAllTasks(String table_name) {

        SQLiteDatabase db = this.getWritableDatabase();
        boolean result;
        try {
            db.execSQL("DELETE FROM " + table_name);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Deletes only rows with completed = 1. Failures are printed, and the caller gets no result.
     */
    public void removeAllCompletedTasks(String table_name) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM " + table_name + " WHERE completed = 1");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps run in this order: pick an unused generated name, record it in tasks_lists, then
     * create the table. An empty list_name shows a Toast and returns false before anything is
     * written.
     */
    public boolean createNewListTable(String list_name, int selectedImageResourceId) {

        boolean result = false;
        if (TextUtils.isEmpty(list_name)) {
            Toast.makeText(context, R.string.you_have_to_enter_list_name, Toast.LENGTH_SHORT).show();
        } else {

            // The name is checked against tasks_lists, so two lists cannot share a table.
            String list_table_name = getRandomTableName();

            // The index row is written before the table exists. execSQL below is not wrapped in a
            // try, so an SQL error there propagates to the caller instead of returning false.
            insertNewList(list_name, selectedImageResourceId, list_table_name);

            SQLiteDatabase db = this.getWritableDatabase();

            // These columns are the ones the retrieve methods and insertNewTask read and write.
            // AUTOINCREMENT makes SQLite maintain the sqlite_sequence table that getAllTables
            // filters out.
            String DATABASE_CREATE_SQL =
                    "CREATE TABLE " + list_table_name + " ("
                            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "name TEXT NOT NULL, "
                            + "description TEXT, "
                            + "reminder INTEGER, "
                            + "completed INTEGER NOT NULL DEFAULT 0, "
                            + "created INTEGER NOT NULL);";

            db.execSQL(DATABASE_CREATE_SQL);

            Log.e("createNewListTable", "New list created with name [" + list_name + "] \n List icon = " + String.valueOf(selectedImageResourceId) + "\n List table = " + list_table_name);

            result = true;
        }
        return result;
    }

    /**
     * Returns every tasks_lists row in the order SQLite yields it. The numeric id column is not
     * read. Only the cursor is closed here, so the helper's database stays open.
     */
    public ArrayList<Lists> retrieveLists() {

        ArrayList<Lists> listsArrayList;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("tasks_lists",
                null,
                null,
                null,
                null,
                null,
                null);

        int list_name_index = cursor.getColumnIndex("list_name");
        int list_icon_index = cursor.getColumnIndex("list_icon");
        int list_table_name_index = cursor.getColumnIndex("list_table_name");

        listsArrayList = new ArrayList<>();

        try {
            while (cursor.moveToNext()) {
                listsArrayList.add(new Lists(cursor.getString(list_name_index), cursor.getInt(list_icon_index), cursor.getString(list_table_name_index)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return listsArrayList;
    }

    /**
     * Called only from createNewListTable. The returned row id is logged and not checked.
     */
    private void insertNewList(String list_name, int list_icon, String list_table_name) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("list_name", list_name);
        values.put("list_icon", list_icon);
        values.put("list_table_name", list_table_name);

        long newRowId = db.insert("tasks_lists", null, values);
        Log.e("insertNewList", "ID : " + String.valueOf(newRowId));
    }

    public long getNumOfRowsInTable(String table_name) {

        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries runs a COUNT(*) over the table, so the result is the number of tasks in
        // the list, completed or not.
        return DatabaseUtils.queryNumEntries(db, table_name);
    }

    /**
     * Drops the task table first and then deletes its index row, binding the name as a parameter.
     * IF EXISTS lets the index row be removed even when the table is already gone.
     */
    public boolean removeList(String list_table_name) {

        SQLiteDatabase db = this.getWritableDatabase();
        boolean result;
        try {
            db.execSQL("DROP TABLE IF EXISTS " + list_table_name);
            String whereClause = "list_table_name = ?";
            db.delete("tasks_lists", whereClause, new String[]{list_table_name});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @NonNull
    private String getRandomTableName() {

        // nextInt(999459) gives 0 to 999458, and adding 541 gives 541 to 999999. For example, a
        // draw of 12 yields the name T553.
        int unique_table_number, min = 541;
        Random r = new Random();
        unique_table_number = r.nextInt(999459) + min;

        // Retry until the generated table name isn't used by an existing list
        while (checkIfThisTableIDExist(unique_table_number)) {
            unique_table_number = r.nextInt(999459) + min;
        }

        return "T" + String.valueOf(unique_table_number);
    }

    /**
     * Builds the same "T" + number form as getRandomTableName and looks it up only in tasks_lists,
     * not in sqlite_master. Any matching row means the name is taken.
     */
    private boolean checkIfThisTableIDExist(int randomID) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM tasks_lists WHERE list_table_name = ?", new String[]{"T" + String.valueOf(randomID)});
        boolean result;
        if(cursor.getCount() <= 0) {
            cursor.close();
            result = false;
        }else{
            cursor.close();
            result = true;
        }
        return result;
    }

    /**
     * sql_list_table is the generated table name used as the key, and editedTableName is written
     * into list_name as the new display name. The task table itself is never renamed, so the
     * list's tasks stay attached. An empty editedTableName shows a Toast and returns false.
     */
    public boolean editList(String sql_list_table, String editedTableName, int selectedImageResourceId) {

        boolean result = false;
        if (TextUtils.isEmpty(editedTableName)) {
            Toast.makeText(context, R.string.you_have_to_enter_list_name, Toast.LENGTH_SHORT).show();
        } else {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("list_name", editedTableName);
            values.put("list_icon", selectedImageResourceId);
            try {
                String whereClause = "list_table_name = ?";
                db.update("tasks_lists", values, whereClause, new String[]{sql_list_table});
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        }
        return result;
    }

    /**
     * Returns 0 when no row matches. In that case moveToNext leaves the cursor past the end,
     * getInt throws, and the catch keeps the initial 0.
     */
    public int getListIcon(String list_table_name) {

        int imageResourceID = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM tasks_lists WHERE list_table_name = ?", new String[]{list_table_name});
        int list_icon_index = cursor.getColumnIndex("list_icon");

        try {
            cursor.moveToNext();
            imageResourceID = cursor.getInt(list_icon_index);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }
        return imageResourceID;
    }

    /**
     * Reads table names from sqlite_master, excluding Android's metadata table, SQLite's
     * AUTOINCREMENT counter table and the index table. What remains are the per-list task tables.
     * Returns an empty list when there are none, and null when an exception is thrown.
     */
    public ArrayList<String> getAllTables() {

        ArrayList<String> tablesList;

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            tablesList = new ArrayList<>();
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name!='android_metadata' AND name!='sqlite_sequence' AND name!='tasks_lists'", null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    tablesList.add(c.getString(0));
                    c.moveToNext();
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            tablesList = null;
        }
        return tablesList;
    }

    /**
     * Wall-clock time in milliseconds, so created values follow the device clock.
     */
    private long getCurrentTimeInMilli() {
        return System.currentTimeMillis();
    }

    /**
     * Returns null when no tasks_lists row has this table name. If several rows did, the loop
     * would keep the last one read.
     */
    public String getListName(String sql_table_name) {

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT list_name FROM tasks_lists WHERE list_table_name = ?";
        Cursor cursor = db.rawQuery(query, new String[]{sql_table_name});

        int name_index = cursor.getColumnIndex("list_name");

        String originalListName = null;
        try {
            while (cursor.moveToNext()) {
                originalListName = cursor.getString(name_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }
        return originalListName;
    }
}
