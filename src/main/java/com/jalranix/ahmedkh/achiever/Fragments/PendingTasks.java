/*
 * Shows the pending tasks of one database table in a RecyclerView and lets the user expand a row,
 * toggle its completed state, edit it or delete it. onCreateView reads the table name from the
 * arguments and builds the list, and onResume and every successful change call
 * updateRecyclerViewData, which reloads the rows from TasksDbHelper and installs a fresh adapter.
 * The inner adapter binds each Tasks row and routes its button clicks back into the fragment's
 * reload. A static reference to the most recently created fragment lets other code trigger the
 * same reload through staticUpdate.
 */
package com.jalranix.ahmedkh.achiever.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalranix.ahmedkh.achiever.AppPreferences;
import com.jalranix.ahmedkh.achiever.Database.Tasks;
import com.jalranix.ahmedkh.achiever.Database.TasksDbHelper;
import com.jalranix.ahmedkh.achiever.EditTask;
import com.jalranix.ahmedkh.achiever.ListDetails;
import com.jalranix.ahmedkh.achiever.R;

import java.util.ArrayList;

public class PendingTasks extends Fragment{

    /**
     * Table that every query, status change and removal in this fragment targets; taken from the
     * "sql_table_name" argument and also forwarded to EditTask.
     */
    private String sql_table_name;
    private ArrayList<Tasks> arrayList;
    private RecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private View contentView;
    /**
     * Set in onCreateView to the latest instance, so staticUpdate always refreshes whichever
     * fragment created its view last.
     */
    private static PendingTasks staticContext;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fr_pending_tasks,container,false);

        // Retrieve the corresponding table name
        Bundle b = getArguments();
        // The fragment must be created with an arguments Bundle holding "sql_table_name";
        // onCreateView has no fallback for a missing bundle or key.
        sql_table_name = b.getString("sql_table_name");

        recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(contentView.getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        try {
            TasksDbHelper dbHelper = new TasksDbHelper(contentView.getContext());
            arrayList = new ArrayList<>();
            // If retrievePendingTasks throws, arrayList keeps the empty list made just above, so
            // the adapter below still receives a list.
            arrayList = dbHelper.retrievePendingTasks(sql_table_name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new RecyclerViewAdapter(contentView.getContext(),arrayList);
        recyclerView.setAdapter(adapter);

        // Only assigned once the view exists, so staticUpdate may be called only after at least
        // one onCreateView.
        staticContext = this;
        return contentView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made elsewhere, such as edits saved in
        // EditTask after its activity closes.
        updateRecyclerViewData();
    }

    /**
     * Rebuilds the list from the database and swaps in a new adapter, so every visible row is
     * rebound with current data; it is the single refresh path used after status changes,
     * removals, resumes and staticUpdate.
     */
    public void updateRecyclerViewData(){

        // Right after construction the adapter and the fragment share the same list object, so
        // both clears empty that one list before it is replaced.
        adapter.arrayList.clear();
        arrayList.clear();
        TasksDbHelper dbHelper = new TasksDbHelper(contentView.getContext());
        arrayList = dbHelper.retrievePendingTasks(sql_table_name);
        adapter = new RecyclerViewAdapter(contentView.getContext(),arrayList);

        try {
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();
        LinearLayout emptyRecyclerView = contentView.findViewById(R.id.emptyRecyclerView);
        int itemCount = adapter.getItemCount();
        // The empty-state layout is shown only when the reloaded table has no pending rows; for
        // example 0 rows shows it and 3 rows hides it.
        if (itemCount == 0 || itemCount < 0){
            emptyRecyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyRecyclerView.setVisibility(View.GONE);
        }
        // Close the database helper
        dbHelper.close();
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders>{

        /**
         * Overwritten by each onBindViewHolder call with the completed state of the row being
         * bound; the click listeners read this adapter-wide field.
         */
        private boolean isCompleted;
        private Context context;
        private ArrayList<Tasks> arrayList;
        RecyclerViewAdapter(Context context,ArrayList<Tasks> arrayList){
            this.arrayList = arrayList;
            this.context = context;
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

            View layoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.task_layout, null);
            return new RecyclerViewHolders(layoutView);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolders holder, final int position) {

            // Values are copied into finals so the anonymous listeners below capture this row's
            // data rather than reading the list later.
            final int task_id = arrayList.get(position).getId();
            final String task_name = arrayList.get(position).getName();
            final String task_description = arrayList.get(position).getDescription();
            final long reminder_date = arrayList.get(position).getReminderDate();
            final int is_completed = arrayList.get(position).getIsCompleted();
            // Not being used, but retrieved just in case
            final long created_date = arrayList.get(position).getCreatedDate();

            // Determine the task status
            if(is_completed == 0){
                holder.imgTaskStatus.setImageResource(R.drawable.ic_task_unchecked);
                isCompleted = false;
            } else {
                holder.imgTaskStatus.setImageResource(R.drawable.ic_task_checked);
                isCompleted = true;
            }

            AppPreferences appPreferences = new AppPreferences(contentView.getContext());
            // Fill in the reminder date and time only when a reminder is set
            if (reminder_date != 0){
                holder.txtDate.setText(appPreferences.getFormattedDate(reminder_date));
                holder.txtTime.setText(appPreferences.getFormattedTime(reminder_date));
            }
            holder.txtTaskName.setText(task_name);

            // TextUtils.isEmpty treats both null and "" as empty, so a row with either hides its
            // description view.
            if (!TextUtils.isEmpty(task_description)){
                holder.txtTaskDescription.setVisibility(View.VISIBLE);
                holder.txtTaskDescription.setText(task_description);
            } else {
                holder.txtTaskDescription.setVisibility(View.GONE);
            }

            // Completed rows get the remove button and the dimmed colours, which marks them as
            // finished in the list.
            if (isCompleted){
                holder.btnRemoveCompletedTask.setVisibility(View.VISIBLE);
                holder.txtTaskName.setTextColor(getResources().getColor(R.color.task_completed_title_Color));
                holder.txtTaskDescription.setTextColor(getResources().getColor(R.color.task_completed_desc_color));
            }

            // A reused row may have been left open, so it starts collapsed like its new listener.
            holder.dateAndTimeLayout.setVisibility(View.GONE);
            holder.taskOptionsLayout.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                // Each bind creates a new listener, so the expanded flag always starts false,
                // matching the collapsed layouts set just before.
                private boolean isItemExpanded = false;
                @Override
                public void onClick(View v) {
                    if (!isCompleted){
                        if (isItemExpanded){
                            // The date and time block is only toggled when a reminder exists, so
                            // rows with reminder_date 0 expand to the options only.
                            if (reminder_date != 0){
                                holder.dateAndTimeLayout.setVisibility(View.GONE);
                            }
                            holder.taskOptionsLayout.setVisibility(View.GONE);
                            isItemExpanded = false;
                        } else {
                            if (reminder_date != 0){
                                holder.dateAndTimeLayout.setVisibility(View.VISIBLE);
                            }
                            holder.taskOptionsLayout.setVisibility(View.VISIBLE);
                            isItemExpanded = true;
                        }
                    }
                }
            });

            holder.imgTaskStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles by the state captured at bind time: 0 becomes 1 and anything else
                    // becomes 0.
                    if (is_completed == 0){

                        setTaskStatus(task_id,1);
                        // Only transitions to completed bump the shared counter in ListDetails;
                        // unchecking a task does not decrease it.
                        ListDetails.numOfNewCompletedTasks++;
                    } else {
                        setTaskStatus(task_id,0);
                    }
                }
            });


            holder.btnTaskEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EditTask.class);
                    Bundle b = new Bundle();
                    // EditTask receives the table, id and current values; time_in_millis is 0 when
                    // the task has no reminder.
                    b.putString("sql_table_name",sql_table_name);
                    b.putInt("task_id",task_id);
                    b.putString("taskOldName", task_name);
                    b.putString("taskOldDesc",task_description);
                    b.putLong("time_in_millis",reminder_date);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });

            holder.btnTaskRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pending tasks go through a confirmation dialog before deletion, while the
                    // completed-task button below removes immediately.
                    showAlertDialog(task_id);
                }
            });

            holder.btnRemoveCompletedTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeTask(task_id);
                }
            });
        }

        /**
         * Maps status 0 to false and any other value to true for TasksDbHelper.changeTaskStatus.
         */
        private void setTaskStatus(int task_id,int status) {
            boolean isOperationDone;
            if (status == 0){
                TasksDbHelper dbHelper = new TasksDbHelper(context);
                isOperationDone = dbHelper.changeTaskStatus(sql_table_name,task_id,false);
            } else {
                TasksDbHelper dbHelper = new TasksDbHelper(context);
                isOperationDone = dbHelper.changeTaskStatus(sql_table_name,task_id,true);
            }

            // The list is reloaded only when the database reports success; on failure the rows
            // stay as they were.
            if (isOperationDone){
                updateRecyclerViewData();
                notifyItemChanged(task_id-1);
            }
        }

        @Override
        public int getItemCount() {
            // Counts the rows of the list handed to this adapter, which updateRecyclerViewData
            // uses to choose the empty view.
            return this.arrayList.size();
        }

        private void showAlertDialog(final int task_id){

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.are_you_sure);
            builder.setMessage(R.string.are_you_sure_desc_3);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // removeTask already reloads on success; the extra updateRecyclerViewData
                    // below runs whether or not the delete succeeded.
                    removeTask(task_id);
                    dialog.cancel();
                    updateRecyclerViewData();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            final AlertDialog alertDialog = builder.create();
            // AlertDialog.getButton returns the buttons only once the dialog has been created and
            // shown, so the colours are set in onShow.
            alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            });
            alertDialog.show();
        }

        /**
         * Deletes the row by id in the current table and, on success, refreshes the list so the
         * removed task disappears.
         */
        private void removeTask(int task_id){
            boolean isOperationDone;
            TasksDbHelper dbHelper = new TasksDbHelper(context);
            isOperationDone = dbHelper.removeTask(sql_table_name,task_id);

            if (isOperationDone){
                updateRecyclerViewData();
            }
        }
    }

    /**
     * Holds the views of one task_layout row, looked up once per holder so onBindViewHolder can
     * reuse them without further searches.
     */
    private class RecyclerViewHolders extends RecyclerView.ViewHolder{
        TextView txtTaskName;
        TextView txtTaskDescription;
        TextView txtTime;
        TextView txtDate;
        ImageButton btnRemoveCompletedTask;
        ImageView imgTaskStatus;
        Button btnTaskEdit;
        Button btnTaskRemove;
        RelativeLayout layout;
        RelativeLayout dateAndTimeLayout;
        LinearLayout taskOptionsLayout;
        /**
         * Stored separately so onBindViewHolder can attach the row-wide expand and collapse click
         * listener to it.
         */
        View itemView;

        RecyclerViewHolders(View itemView){
            super(itemView);

            this.itemView = itemView;
            txtTaskName = itemView.findViewById(R.id.txtTaskName);
            txtTaskDescription = itemView.findViewById(R.id.txtTaskDescription);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtDate = itemView.findViewById(R.id.txtDate);
            imgTaskStatus = itemView.findViewById(R.id.imgTaskStatus);
            btnTaskEdit = itemView.findViewById(R.id.btnTaskEdit);
            btnTaskRemove = itemView.findViewById(R.id.btnTaskRemove);
            layout = itemView.findViewById(R.id.layout);
            dateAndTimeLayout = itemView.findViewById(R.id.dateAndTimeLayout);
            taskOptionsLayout = itemView.findViewById(R.id.taskOptionsLayout);
            btnRemoveCompletedTask = itemView.findViewById(R.id.btnRemoveCompletedTask);

            AppPreferences appPreferences = new AppPreferences(contentView.getContext());

            // Apply the layout change animation for each item
            layout.setLayoutTransition(appPreferences.customOnLayoutChangesAnimation());
        }
    }

    /**
     * Lets code without a reference to the fragment force a reload, acting on the instance saved
     * in staticContext.
     */
    public static void staticUpdate(){
        staticContext.updateRecyclerViewData();
    }
}
