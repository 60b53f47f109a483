/*
 * Builds the long-press sheet for one list and runs its three actions against that list's table.
 * setupDialog inflates the layout, reads both table names from the fragment arguments and wires
 * each button, and every handler dismisses the sheet when it finishes. The pin state is stored in
 * AppPreferences and is read twice: once when the sheet opens, to set the button's label, and
 * again on each click, so the action follows the stored state rather than the label. Deleting
 * cancels any pinned notification before the table is dropped, then asks MainActivity to refresh
 * its grid.
 */
package com.jalranix.ahmedkh.achiever.BottomSheets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.TextView;

import com.jalranix.ahmedkh.achiever.AppPreferences;
import com.jalranix.ahmedkh.achiever.Database.TasksDbHelper;
import com.jalranix.ahmedkh.achiever.EditList;
import com.jalranix.ahmedkh.achiever.MainActivity;
import com.jalranix.ahmedkh.achiever.Notifications;
import com.jalranix.ahmedkh.achiever.R;

/**
 * Bottom sheet shown by a long press on a home-screen list: edit it, pin or unpin its
 * notification, or delete it. Expects the arguments sql_table_name and original_table_name.
 */
public class TasksListOperations extends BottomSheetDialogFragment {

    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.fr_tasks_list_operations, null);
        dialog.setContentView(contentView);

        // getArguments() must be set. A missing key gives a null name, which then passes unchanged
        // into the EditList extras and into the database and notification calls.
        final String sql_table_name = getArguments().getString("sql_table_name");
        final String original_table_name = getArguments().getString("original_table_name");
        final AppPreferences appPreferences = new AppPreferences(getContext());
        final Notifications notifications = new Notifications(getContext());

        contentView.findViewById(R.id.btnEditList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EditList.class);
                Bundle b = new Bundle();
                // EditList gets the same two names under the same keys this sheet was given.
                b.putString("sql_table_name", sql_table_name);
                b.putString("original_table_name", original_table_name);
                intent.putExtras(b);
                startActivity(intent);
                dismiss();
            }
        });

        TextView btnPinNotification = (TextView) contentView.findViewById(R.id.btnPinNotification);
        // Only the label is chosen here. The click handler rereads the preference, so a pin state
        // changed after the sheet opened still selects the matching action.
        if (appPreferences.isThisListPinned(sql_table_name)) {
            btnPinNotification.setText(R.string.unpin_notification);
        }
        btnPinNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appPreferences.isThisListPinned(sql_table_name)) {
                    // Unpinning cancels by the table name together with the number
                    // parseTableNameToInt derives from that name.
                    notifications.cancelNotification(sql_table_name, notifications.parseTableNameToInt(sql_table_name));
                } else {
                    notifications.pinNotification(sql_table_name);
                }
                dismiss();
            }
        });

        contentView.findViewById(R.id.btnDeleteList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pinned notification would open a list that no longer exists.
                if (appPreferences.isThisListPinned(sql_table_name)) {
                    notifications.cancelNotification(sql_table_name, notifications.parseTableNameToInt(sql_table_name));
                }
                TasksDbHelper dbHelper = new TasksDbHelper(getContext());
                // The order is notification, then table, then refresh. The grid is refreshed
                // through a static call on MainActivity, not through this fragment's host.
                dbHelper.removeList(sql_table_name);
                MainActivity.staticUpdate();
                dismiss();
            }
        });
    }
}
