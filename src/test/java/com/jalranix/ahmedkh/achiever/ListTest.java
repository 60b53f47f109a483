/*
 * Tests one list's screen under Robolectric. Before each test a Groceries list is created and the
 * home screen opened. Tests then open the list by tapping its cell, and find the three tab
 * fragments on ListDetails' fragment manager. Tasks are mostly seeded directly into the table
 * through TasksDbHelper, and results are checked both on screen and by reading the table back.
 * Dialogs are answered by clicking a button on the most recently shown dialog. Closing a list
 * walks the home screen back through its lifecycle so its counters load again.
 */
package com.jalranix.ahmedkh.achiever;

import static com.jalranix.ahmedkh.achiever.Screens.app;
import static com.jalranix.ahmedkh.achiever.Screens.assertToast;
import static com.jalranix.ahmedkh.achiever.Screens.click;
import static com.jalranix.ahmedkh.achiever.Screens.follow;
import static com.jalranix.ahmedkh.achiever.Screens.idle;
import static com.jalranix.ahmedkh.achiever.Screens.notifications;
import static com.jalranix.ahmedkh.achiever.Screens.open;
import static com.jalranix.ahmedkh.achiever.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalranix.ahmedkh.achiever.BottomSheets.SortBy;
import com.jalranix.ahmedkh.achiever.BottomSheets.TasksListOptions;
import com.jalranix.ahmedkh.achiever.Database.Tasks;
import com.jalranix.ahmedkh.achiever.Database.TasksDbHelper;
import com.jalranix.ahmedkh.achiever.Fragments.AllTasks;
import com.jalranix.ahmedkh.achiever.Fragments.CompletedTasks;
import com.jalranix.ahmedkh.achiever.Fragments.PendingTasks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * A list's screen, its tabs, its tasks, its options and its pinned notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

    private final TasksDbHelper db = new TasksDbHelper(app());
    private String table;
    private ActivityController<MainActivity> home;

    @Before
    public void groceriesList() {
        db.createNewListTable("Groceries", R.drawable.ic_shopping_selected);
        // retrieveLists().get(0) is the Groceries list just created. Its SQL table name is kept
        // because every db call in these tests needs it.
        table = db.retrieveLists().get(0).getList_table_name();
        // The home screen is kept as a controller so closeList can drive its lifecycle later.
        home = open(MainActivity.class, new Intent(app(), MainActivity.class));
    }

    /** Taps the list on the home screen, as a user opens it. */
    private ListDetails openList() {
        RecyclerView grid = home.get().findViewById(R.id.recyclerView);
        // The cell must already be laid out, because findViewByPosition returns null otherwise.
        click(grid.getLayoutManager().findViewByPosition(0));
        return follow(home.get(), ListDetails.class).get();
    }

    /**
     * Searches only the fragments the manager currently holds. A type that is not present fails
     * with an AssertionError naming it.
     */
    private <T extends Fragment> T fragment(ListDetails list, Class<T> type) {
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private View tab(ListDetails list, Class<? extends Fragment> type) {
        return fragment(list, type).getView();
    }

    /**
     * The tests rely on swiping to a tab to show the table's current rows after it was changed
     * directly, as the empty checks after removeAllTasks show.
     */
    private void swipeTo(ListDetails list, int page) {
        ((ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(page);
        idle();
    }

    /**
     * The options button is tapped again on each call, because every option dismisses the sheet.
     */
    private BottomSheetDialogFragment options(ListDetails list) {
        click(list, R.id.btnListOptions);
        return fragment(list, TasksListOptions.class);
    }

    private List<String> names(View tab) {
        RecyclerView recyclerView = tab.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        // Reads one row per adapter item through the layout manager, so it works only while every
        // row is laid out. An off-screen row is null.
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(tab, i).findViewById(R.id.txtTaskName)).getText().toString());
        }
        return names;
    }

    private View row(View tab, int position) {
        RecyclerView recyclerView = tab.findViewById(R.id.recyclerView);
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The screens show either support AlertDialogs or framework ones, and the date and time
     * pickers are framework AlertDialogs, so both types are handled. Idling afterwards lets the
     * click's effects run.
     */
    private void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
        idle();
    }

    /** Closes the list screen and brings the home screen back, as Back does. */
    private void closeList(ListDetails list) {
        // Robolectric moves activities through their lifecycle only via the controller. Walking
        // home through pause, stop, restart, start and resume runs the callbacks that Back would
        // trigger.
        list.finish();
        home.pause().stop().restart().start().resume();
        idle();
    }

    @Test
    public void listShowsItsNameDateAndThreeTabsPendingFirst() {
        db.insertNewTask(table, "Milk", "", 0);
        db.insertNewTask(table, "Eggs", "", 0);
        // get(0) is Eggs, not Milk even though Milk was inserted first, because retrieval follows
        // the A to Z default. The Completed tab showing Eggs confirms this.
        db.changeTaskStatus(table, db.retrieveAllTasks(table).get(0).getId(), true);

        ListDetails list = openList();
        assertEquals("Groceries", text(list.findViewById(android.R.id.content), R.id.txtListName));
        assertFalse(text(list.findViewById(android.R.id.content), R.id.txtDate).isEmpty());
        ViewPager pager = list.findViewById(R.id.viewPager);
        // The pager opens on page 1, the Pending tab, not on page 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(app().getString(R.string.all_tasks), pager.getAdapter().getPageTitle(0));
        assertEquals(app().getString(R.string.pending_tasks), pager.getAdapter().getPageTitle(1));
        assertEquals(app().getString(R.string.completed_tasks_2), pager.getAdapter().getPageTitle(2));

        // Sorted A to Z unless another order is chosen.
        assertEquals(Arrays.asList("Eggs", "Milk"), names(tab(list, AllTasks.class)));
        assertEquals(Arrays.asList("Milk"), names(tab(list, PendingTasks.class)));
        assertEquals(Arrays.asList("Eggs"), names(tab(list, CompletedTasks.class)));
        assertEquals(View.GONE, tab(list, PendingTasks.class).findViewById(R.id.emptyRecyclerView).getVisibility());

        // The rows are removed while the screen stays open. The empty placeholders are checked
        // after swiping to each tab.
        db.removeAllTasks(table);
        swipeTo(list, 2);
        assertEquals(View.VISIBLE, tab(list, CompletedTasks.class).findViewById(R.id.emptyRecyclerView).getVisibility());
        swipeTo(list, 0);
        assertEquals(View.VISIBLE, tab(list, AllTasks.class).findViewById(R.id.emptyRecyclerView).getVisibility());
    }

    @Test
    public void newTaskNeedsANameAndKeepsItsReminder() {
        ListDetails list = openList();
        click(list, R.id.fbAddNewTask);
        AddNewTask addNewTask = follow(list, AddNewTask.class).get();

        click(addNewTask, R.id.btnAdd);
        assertToast(R.string.enter_task_name);
        assertFalse(addNewTask.isFinishing());

        ((EditText) addNewTask.findViewById(R.id.taskNameField)).setText("Milk");
        ((EditText) addNewTask.findViewById(R.id.descriptionField)).setText("Two bottles");
        // Tapping the date field shows a date picker, and confirming it shows a time picker. The
        // two answers together form one reminder.
        click(addNewTask, R.id.dateNTimeField);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, Calendar.MARCH, 15);
        answer(DialogInterface.BUTTON_POSITIVE);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 30);
        answer(DialogInterface.BUTTON_POSITIVE);
        Calendar reminder = Calendar.getInstance();
        // Seconds are set to 0 but milliseconds keep the current value, so the stored reminder is
        // compared in whole seconds below.
        reminder.set(2030, Calendar.MARCH, 15, 9, 30, 0);
        assertEquals(new AppPreferences(app()).formatReminderDate(reminder),
                text(addNewTask.findViewById(android.R.id.content), R.id.dateNTimeField));
        click(addNewTask, R.id.btnAdd);
        assertTrue(addNewTask.isFinishing());

        Tasks task = db.retrieveAllTasks(table).get(0);
        assertEquals("Milk", task.getName());
        assertEquals("Two bottles", task.getDescription());
        assertEquals(reminder.getTimeInMillis() / 1000, task.getReminderDate() / 1000);
        // 0 is the pending status value.
        assertEquals(0, task.getIsCompleted());

        closeList(list);
        // The home counter reads 1 only after closeList has cycled the home screen.
        assertEquals("1", text(home.get().findViewById(android.R.id.content), R.id.txtCreatedTasks));
    }

    @Test
    public void tasksShowTheirOptionsOnATapAndAreTickedUndoneAndRemoved() {
        Calendar reminder = Calendar.getInstance();
        // Milk gets a reminder set to now. Eggs gets none, stored as 0.
        db.insertNewTask(table, "Milk", "", reminder.getTimeInMillis());
        db.insertNewTask(table, "Eggs", "", 0);
        ListDetails list = openList();
        View pending = tab(list, PendingTasks.class);

        // Pending sorts A to Z, so position 1 is Milk and position 0 is Eggs.
        View milk = row(pending, 1);
        // One tap expands the row to show its reminder and options, and a second tap collapses it.
        click(milk);
        assertEquals(View.VISIBLE, milk.findViewById(R.id.dateAndTimeLayout).getVisibility());
        assertEquals(View.VISIBLE, milk.findViewById(R.id.taskOptionsLayout).getVisibility());
        assertEquals(new AppPreferences(app()).getFormattedTime(reminder.getTimeInMillis()), text(milk, R.id.txtTime));
        click(milk);
        assertEquals(View.GONE, milk.findViewById(R.id.taskOptionsLayout).getVisibility());

        // Ticking Milk moves it out of Pending, leaving only Eggs. In Completed, Milk's row shows
        // the remove button.
        click(row(pending, 1).findViewById(R.id.imgTaskStatus));
        assertEquals(Arrays.asList("Eggs"), names(pending));
        swipeTo(list, 2);
        View done = row(tab(list, CompletedTasks.class), 0);
        assertEquals(View.VISIBLE, done.findViewById(R.id.btnRemoveCompletedTask).getVisibility());

        closeList(list);
        assertEquals("1", text(home.get().findViewById(android.R.id.content), R.id.txtCompletedTasks));

        // Undone in the All tab, then done and removed at once from the Completed tab.
        list = openList();
        swipeTo(list, 0);
        // In All, A to Z puts Eggs at 0 and Milk at 1. Milk is undone here, so both tasks are
        // pending.
        click(row(tab(list, AllTasks.class), 1).findViewById(R.id.imgTaskStatus));
        assertEquals(2, db.retrievePendingTasks(table).size());
        // Eggs is then marked done, so Completed holds only Eggs. Its remove button deletes it
        // without any dialog being answered.
        click(row(tab(list, AllTasks.class), 0).findViewById(R.id.imgTaskStatus));
        swipeTo(list, 2);
        click(row(tab(list, CompletedTasks.class), 0).findViewById(R.id.btnRemoveCompletedTask));
        swipeTo(list, 0);
        assertEquals(Arrays.asList("Milk"), names(tab(list, AllTasks.class)));

        // A pending task is removed only once the dialog is answered yes.
        swipeTo(list, 1);
        click(row(tab(list, PendingTasks.class), 0).findViewById(R.id.btnTaskRemove));
        // Answering no leaves the task in the table.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, db.retrieveAllTasks(table).size());
        click(row(tab(list, PendingTasks.class), 0).findViewById(R.id.btnTaskRemove));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(db.retrieveAllTasks(table).isEmpty());
        assertEquals(View.VISIBLE, tab(list, PendingTasks.class).findViewById(R.id.emptyRecyclerView).getVisibility());

        // Scrolled through the All tab, rows reused from done tasks take a pending task's look back.
        for (int i = 1; i <= 16; i++) {
            db.insertNewTask(table, String.format("T%02d", i), "", 0);
        }
        // The zero-padded names T01 to T16 sort by name in insertion order. The first five read
        // back, T01 to T05, are marked done.
        for (Tasks task : db.retrieveAllTasks(table).subList(0, 5)) {
            db.changeTaskStatus(table, task.getId(), true);
        }
        swipeTo(list, 0);
        RecyclerView all = tab(list, AllTasks.class).findViewById(R.id.recyclerView);
        // Scrolling far past the end brings the last rows into view. Rows reused from the done
        // rows at the top must be bound again with the pending look.
        all.scrollBy(0, 10000);
        idle();
        // Position 15, the sixteenth task T16, is the last child, so the bottom of the list is on
        // screen.
        assertEquals(15, all.getChildAdapterPosition(all.getChildAt(all.getChildCount() - 1)));
        // Every row visible at the bottom is pending. Each must hide the completed-task remove
        // button and use the normal title colour.
        for (int i = 0; i < all.getChildCount(); i++) {
            View pendingRow = all.getChildAt(i);
            assertEquals(View.GONE, pendingRow.findViewById(R.id.btnRemoveCompletedTask).getVisibility());
            assertEquals(app().getColor(R.color.task_title_color), ((TextView) pendingRow.findViewById(R.id.txtTaskName)).getCurrentTextColor());
        }
    }

    @Test
    public void editTaskChangesOrClearsTheReminderAndRemovesAfterAsking() {
        Calendar reminder = Calendar.getInstance();
        db.insertNewTask(table, "Milk", "Two", reminder.getTimeInMillis());
        ListDetails list = openList();
        // The edit button opens EditTask with the saved name and the reminder formatted the same
        // way AddNewTask shows it.
        click(row(tab(list, PendingTasks.class), 0).findViewById(R.id.btnTaskEdit));
        ActivityController<EditTask> controller = follow(list, EditTask.class);
        EditTask editTask = controller.get();
        EditText taskNameField = editTask.findViewById(R.id.taskNameField);
        assertEquals("Milk", taskNameField.getText().toString());
        assertEquals(new AppPreferences(app()).formatReminderDate(reminder),
                text(editTask.findViewById(android.R.id.content), R.id.dateNTimeField));

        // btnClear empties the name, and adding is then refused with a toast.
        click(editTask, R.id.btnClear);
        click(editTask, R.id.btnAdd);
        assertToast(R.string.enter_task_name);
        assertFalse(editTask.isFinishing());

        taskNameField.setText("Oat milk");
        ((EditText) editTask.findViewById(R.id.descriptionField)).setText("One");
        // btnClear3 clears the reminder, so the saved reminder becomes 0.
        click(editTask, R.id.btnClear3);
        click(editTask, R.id.btnAdd);
        assertTrue(editTask.isFinishing());
        Tasks task = db.retrieveAllTasks(table).get(0);
        assertEquals("Oat milk", task.getName());
        assertEquals("One", task.getDescription());
        assertEquals(0, task.getReminderDate());

        // Reopened with the same intent, the screen edits the same task, which has now been
        // renamed. Removing it asks first, then deletes the row and finishes.
        editTask = open(EditTask.class, editTask.getIntent()).get();
        click(editTask, R.id.btnRemoveTask);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editTask.isFinishing());
        assertTrue(db.retrieveAllTasks(table).isEmpty());
    }

    @Test
    public void optionsOpenSortByAndRemoveCompletedOrAllTasks() {
        db.insertNewTask(table, "Bread", "", 0);
        db.insertNewTask(table, "Milk", "", 0);
        // get(1) is Milk under the A to Z order, so Milk is marked done and Bread stays pending.
        db.changeTaskStatus(table, db.retrieveAllTasks(table).get(1).getId(), true);
        ListDetails list = openList();

        // The sort button dismisses the options sheet and shows SortBy in its place.
        click(options(list).getDialog().findViewById(R.id.btnSortBy));
        assertTrue(fragment(list, SortBy.class).getDialog().isShowing());

        // Removing completed tasks empties the Completed tab and leaves Bread in Pending.
        click(options(list).getDialog().findViewById(R.id.btnRemoveCompletedTasks));
        assertEquals(View.VISIBLE, tab(list, CompletedTasks.class).findViewById(R.id.emptyRecyclerView).getVisibility());
        assertEquals(Arrays.asList("Bread"), names(tab(list, PendingTasks.class)));

        // Removing all tasks empties both the table and the Pending tab.
        click(options(list).getDialog().findViewById(R.id.btnRemoveAllTasks));
        assertEquals(View.VISIBLE, tab(list, PendingTasks.class).findViewById(R.id.emptyRecyclerView).getVisibility());
        assertTrue(db.retrieveAllTasks(table).isEmpty());
    }

    @Test
    public void sortByKeepsTheChoiceAndReordersTheTabs() {
        // The clock is advanced 10 ms between inserts, so no two tasks share a creation time for
        // the oldest and newest choices.
        for (String name : new String[]{"Bread", "Apples", "Milk"}) {
            db.insertNewTask(table, name, "", 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        ListDetails list = openList();
        // Each entry pairs a SortBy button with the Pending order expected after choosing it. None
        // gives insertion order, which here matches Oldest.
        Object[][] choices = {
                {R.id.btnZToA, Arrays.asList("Milk", "Bread", "Apples")},
                {R.id.btnOldest, Arrays.asList("Bread", "Apples", "Milk")},
                {R.id.btnNewest, Arrays.asList("Milk", "Apples", "Bread")},
                {R.id.btnNone, Arrays.asList("Bread", "Apples", "Milk")},
                {R.id.btnAToZ, Arrays.asList("Apples", "Bread", "Milk")}};
        for (Object[] choice : choices) {
            click(options(list).getDialog().findViewById(R.id.btnSortBy));
            click(fragment(list, SortBy.class).getDialog().findViewById((Integer) choice[0]));
            assertEquals(choice[1], names(tab(list, PendingTasks.class)));
        }

        // Reopened, the sheet marks the kept choice.
        click(options(list).getDialog().findViewById(R.id.btnSortBy));
        Dialog sheet = fragment(list, SortBy.class).getDialog();
        // A to Z, the last choice applied, has the selected background, and None has the
        // unselected one.
        assertEquals(R.drawable.filter_selected, shadowOf(sheet.findViewById(R.id.btnAToZ).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.filter_unselected, shadowOf(sheet.findViewById(R.id.btnNone).getBackground()).getCreatedFromResId());
    }

    @Test
    public void pinnedNotificationCountsPendingTasksOpensItsListAndFollowsIt() {
        db.insertNewTask(table, "Milk", "", 0);
        // Pinning is called directly on Notifications. With one pending task, the text reads 1,
        // the task word, then the content text.
        new Notifications(app()).pinNotification(table);
        Notification notification = notifications().get(0);
        assertEquals("1 " + app().getString(R.string.task) + " " + app().getString(R.string.contentText),
                notification.extras.getString(Notification.EXTRA_TEXT));

        // The notification's content intent opens ListDetails on this list.
        ListDetails list = open(ListDetails.class, shadowOf(notification.contentIntent).getSavedIntent()).get();
        assertEquals("Groceries", text(list.findViewById(android.R.id.content), R.id.txtListName));
        // Completing the only pending task and leaving the list keeps the notification posted,
        // with its text changed to the no-tasks string.
        click(row(tab(list, PendingTasks.class), 0).findViewById(R.id.imgTaskStatus));
        list.finish();
        assertEquals(1, notifications().size());
        assertEquals(app().getString(R.string.no_tasks), notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
