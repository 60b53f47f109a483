/*
 * Builds the options sheet for one list's task table. One button opens the SortBy sheet; the other
 * two delete rows from the table named by the sql_table_name argument. Each delete handler opens a
 * new TasksDbHelper, runs its delete, then calls ListDetails.staticUpdateForFragments so the tabs
 * reload. Every handler ends by dismissing this sheet.
 */
package com.jalranix.ahmedkh.achiever.BottomSheets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;

import com.jalranix.ahmedkh.achiever.Database.TasksDbHelper;
import com.jalranix.ahmedkh.achiever.ListDetails;
import com.jalranix.ahmedkh.achiever.R;

/**
 * Bottom sheet of ListDetails' options button: sort the tasks, remove the completed ones, or remove
 * them all. Expects the argument sql_table_name.
 */
public class TasksListOptions extends BottomSheetDialogFragment {

    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.fr_tasks_list_options, null);
        dialog.setContentView(contentView);

        final String sql_table_name = getArguments().getString("sql_table_name");

        contentView.findViewById(R.id.btnSortBy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SortBy is shown on the same fragment manager before this sheet dismisses itself,
                // so the choice sheet takes this sheet's place. No arguments are passed to it from
                // here.
                SortBy sortBy = new SortBy();
                sortBy.show(getFragmentManager(), sortBy.getTag());
                dismiss();
            }
        });

        contentView.findViewById(R.id.btnRemoveCompletedTasks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TasksDbHelper dbHelper = new TasksDbHelper(getContext());
                dbHelper.removeAllCompletedTasks(sql_table_name);
                // The refresh comes after the delete returns, so the reload reads the table once
                // the completed rows are gone.
                ListDetails.staticUpdateForFragments();
                dismiss();
            }
        });

        contentView.findViewById(R.id.btnRemoveAllTasks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TasksDbHelper dbHelper = new TasksDbHelper(getContext());
                // No confirmation is asked; every task in the table is removed as soon as the
                // button is tapped.
                dbHelper.removeAllTasks(sql_table_name);
                ListDetails.staticUpdateForFragments();
                dismiss();
            }
        });
    }
}
