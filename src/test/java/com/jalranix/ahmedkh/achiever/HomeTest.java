/*
 * Drives the home screen under Robolectric. Each test seeds lists and tasks directly through
 * TasksDbHelper and AppPreferences, then checks what the screen shows. Screens supplies the shared
 * helpers: starting activities, following the intent an activity fired, clicking, idling the main
 * looper, and reading toasts and posted notifications. Cells are looked up by adapter position in
 * the grid's layout manager, so the tests expect lists in creation order, with Groceries at 0 and
 * Work at 1. The long-press helper replays a real touch, so the sheet opens the way a user opens
 * it.
 */
package com.jalranix.ahmedkh.achiever;

import static com.jalranix.ahmedkh.achiever.Screens.app;
import static com.jalranix.ahmedkh.achiever.Screens.assertToast;
import static com.jalranix.ahmedkh.achiever.Screens.click;
import static com.jalranix.ahmedkh.achiever.Screens.follow;
import static com.jalranix.ahmedkh.achiever.Screens.idle;
import static com.jalranix.ahmedkh.achiever.Screens.notifications;
import static com.jalranix.ahmedkh.achiever.Screens.open;
import static com.jalranix.ahmedkh.achiever.Screens.start;
import static com.jalranix.ahmedkh.achiever.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalranix.ahmedkh.achiever.Database.Lists;
import com.jalranix.ahmedkh.achiever.Database.TasksDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * The home screen, its lists, the sheet of a long press and a list's pin.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Tests write through this helper before starting a screen, so the screen reads the seeded
     * rows when it loads.
     */
    private final TasksDbHelper db = new TasksDbHelper(app());

    private View cell(MainActivity home, int position) {
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // findViewByPosition returns null for a position that is not laid out, so the screen must
        // already be started and idle.
        return grid.getLayoutManager().findViewByPosition(position);
    }

    private int shownIcon(View parent, int id) {
        // Compares the resource id the drawable was created from, not its pixels, so selected and
        // unselected icons are told apart by resource.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Holds a finger on the cell past the long-press timeout, then lifts it: no click may follow. */
    private BottomSheetDialogFragment longPress(MainActivity home, int position) {
        View cell = cell(home, position);
        // Both events share one down time, which makes them a single gesture. The up event takes
        // the clock reading after the looper has moved forward.
        long down = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the main looper past the long-press timeout runs the pending long-press
        // callback. The extra 100 ms keeps the wait clear of the exact boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        cell.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // A plain click on a cell starts ListDetails, so finding no started activity shows the
        // long press produced no click.
        assertNull(shadowOf(home).peekNextStartedActivity());
        // Takes the first fragment on the manager, which works only while the sheet is the only
        // fragment the home screen holds.
        return (BottomSheetDialogFragment) home.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void homeShowsNameDateCountersAndEachListWithItsIconAndTaskCount() {
        MainActivity home = start(MainActivity.class);
        // A fresh database has no lists, so the placeholder shows. With no saved name, the
        // greeting ends with the empty_name string.
        assertEquals(View.VISIBLE, home.findViewById(R.id.emptyRecyclerView).getVisibility());
        assertTrue(text(home.getWindow().getDecorView(), R.id.txtWelcome).endsWith(app().getString(R.string.empty_name)));

        // Seeding happens after the first start, so the second start must load the name, lists and
        // tasks from storage again.
        new AppPreferences(app()).saveUsername("Alice");
        db.createNewListTable("Groceries", R.drawable.ic_shopping_selected);
        db.createNewListTable("Work", R.drawable.ic_work_selected);
        // Inserting a task needs the list's SQL table name, which is read back from the stored
        // list.
        String groceries = db.retrieveLists().get(0).getList_table_name();
        db.insertNewTask(groceries, "Milk", "", 0);

        home = start(MainActivity.class);
        View screen = home.getWindow().getDecorView();
        assertEquals(app().getString(R.string.hello) + "\n   Alice", text(screen, R.id.txtWelcome));
        assertTrue(text(screen, R.id.txtDate).contains(new SimpleDateFormat("dd MMMM").format(new Date())));
        // The single pending task gives a created count of 1 and a completed count of 0.
        assertEquals("1", text(screen, R.id.txtCreatedTasks));
        assertEquals("0", text(screen, R.id.txtCompletedTasks));
        assertEquals(View.GONE, home.findViewById(R.id.emptyRecyclerView).getVisibility());

        assertEquals("Groceries", text(cell(home, 0), R.id.txtListName));
        // The label is singular for one task and plural for zero, as the Work cell below shows.
        assertEquals("1 task", text(cell(home, 0), R.id.txtNumOfTasks));
        assertEquals(R.drawable.ic_shopping_selected, shownIcon(cell(home, 0), R.id.imgListIcon));
        assertEquals("0 tasks", text(cell(home, 1), R.id.txtNumOfTasks));
        assertEquals(R.drawable.ic_work_selected, shownIcon(cell(home, 1), R.id.imgListIcon));
    }

    @Test
    public void newListNeedsANameAndKeepsTheChosenIcon() {
        ActivityController<MainActivity> home = open(MainActivity.class, new Intent(app(), MainActivity.class));
        click(home.get(), R.id.fbAddNewList);
        AddNewList addNewList = follow(home.get(), AddNewList.class).get();

        click(addNewList, R.id.btnAdd);
        // An empty name is refused with a toast, and the screen stays open.
        assertToast(R.string.you_have_to_enter_list_name);
        assertFalse(addNewList.isFinishing());

        ((EditText) addNewList.findViewById(R.id.listNameField)).setText("Chores");
        click(addNewList, R.id.imgWork);
        assertEquals(R.drawable.ic_work_selected, shownIcon(addNewList.findViewById(android.R.id.content), R.id.imgWork));
        assertEquals(R.drawable.ic_all_unselected, shownIcon(addNewList.findViewById(android.R.id.content), R.id.imgAll));
        click(addNewList, R.id.btnAdd);
        assertTrue(addNewList.isFinishing());

        // Pausing and resuming the home screen mimics a return from AddNewList. After that, the
        // new list is expected at position 0 with its work icon.
        home.pause().resume();
        idle();
        assertEquals("Chores", text(cell(home.get(), 0), R.id.txtListName));
        assertEquals(R.drawable.ic_work_selected, shownIcon(cell(home.get(), 0), R.id.imgListIcon));
    }

    @Test
    public void longPressSheetEditsPinsUnpinsAndDeletesTheList() {
        db.createNewListTable("Groceries", R.drawable.ic_shopping_selected);
        Lists list = db.retrieveLists().get(0);
        MainActivity home = start(MainActivity.class);

        // Every action opens a new sheet, because each button dismisses the sheet it was on.
        click(longPress(home, 0).getDialog().findViewById(R.id.btnEditList));
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EditList.class.getName(), edit.getComponent().getClassName());
        assertEquals(list.getList_table_name(), edit.getStringExtra("sql_table_name"));
        assertEquals("Groceries", edit.getStringExtra("original_table_name"));

        // Pinning posts exactly one ongoing notification, titled with the app name and the list
        // name.
        click(longPress(home, 0).getDialog().findViewById(R.id.btnPinNotification));
        assertEquals(1, notifications().size());
        assertTrue((notifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app().getString(R.string.app_name) + " - Groceries",
                notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // The reopened sheet shows the unpin label because the label is set from the stored pin
        // state when the sheet is built.
        TextView pin = longPress(home, 0).getDialog().findViewById(R.id.btnPinNotification);
        assertEquals(app().getString(R.string.unpin_notification), pin.getText().toString());
        click(pin);
        assertTrue(notifications().isEmpty());
        assertFalse(new AppPreferences(app()).isThisListPinned(list.getList_table_name()));

        // The list is pinned again first, so the delete must also clear the notification.
        click(longPress(home, 0).getDialog().findViewById(R.id.btnPinNotification));
        click(longPress(home, 0).getDialog().findViewById(R.id.btnDeleteList));
        assertTrue(db.retrieveLists().isEmpty());
        assertTrue(notifications().isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.emptyRecyclerView).getVisibility());
    }

    @Test
    public void editListStartsFromTheSavedNameAndIconAndNeedsAName() {
        db.createNewListTable("Groceries", R.drawable.ic_shopping_selected);
        MainActivity home = start(MainActivity.class);
        click(longPress(home, 0).getDialog().findViewById(R.id.btnEditList));
        EditList editList = follow(home, EditList.class).get();
        View screen = editList.findViewById(android.R.id.content);
        EditText listNameField = editList.findViewById(R.id.listNameField);
        // EditList starts with the list's saved name, shows the saved icon selected, and leaves
        // All unselected.
        assertEquals("Groceries", listNameField.getText().toString());
        assertEquals(R.drawable.ic_shopping_selected, shownIcon(screen, R.id.imgShopping));
        assertEquals(R.drawable.ic_all_unselected, shownIcon(screen, R.id.imgAll));

        // Clearing the name and adding is refused with a toast, and the screen stays open.
        click(editList, R.id.btnClear);
        click(editList, R.id.btnAdd);
        assertToast(R.string.you_have_to_enter_list_name);
        assertFalse(editList.isFinishing());

        listNameField.setText("Family");
        click(editList, R.id.imgFamily);
        click(editList, R.id.btnAdd);
        assertTrue(editList.isFinishing());
        // The edit is checked in the database rather than on screen, through the name and icon
        // resource stored for the list.
        Lists list = db.retrieveLists().get(0);
        assertEquals("Family", list.getList_name());
        assertEquals(R.drawable.ic_family_selected, list.getList_icon());
    }
}
