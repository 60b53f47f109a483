/*
 * Shows every task of one database table as a list in which each row can be expanded to reveal its
 * reminder date and its Edit and Remove buttons, or its status icon tapped to toggle completion.
 * The fragment reads the table name from its arguments, loads rows through
 * TasksDbHelper.retrieveAllTasks and hands the list to an inner adapter. The adapter and the view
 * holder are inner classes, so they use the fragment's contentView, sql_table_name and
 * updateRecyclerViewData directly. Each status change or removal is written to the database first;
 * the list and adapter are then rebuilt from a fresh query rather than edited in place.
 * staticUpdate lets other code trigger that same rebuild on the most recently created instance.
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

/**
 * Fragment holding one scrolling list of tasks plus a placeholder view that is shown when the list
 * is empty.
 */
public class AllTasks extends Fragment {

    /**
     * Set once in onCreateView from the argument bundle and passed unchanged to every
     * TasksDbHelper call and to EditTask.
     */
    private String sql_table_name;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    /**
     * Normally the same list object the current adapter holds, so clearing either field clears
     * both; each refresh replaces it with a new query result.
     */
    private ArrayList<Tasks> arrayList;
    private View contentView;
    /**
     * Points at the last instance whose onCreateView ran; staticUpdate goes through it.
     */
    private static AllTasks staticContext;

    /**
     * Public no-argument constructor, which the framework uses to recreate fragments; this is why
     * the table name travels in the arguments bundle instead of a constructor parameter.
     */
    public AllTasks(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState){

        //Getting the inflated layout
        contentView = inflater.inflate(R.layout.fr_all_tasks, container, false);

        //Retrieve the passed data which will be the table name
        sql_table_name = getArguments().getString("sql_table_name");

        //Recycler view settings setup
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
        // relaying itself out when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(contentView.getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        //Getting the data stored in the app database to set inside the recycler view
        try {
            // Exceptions from opening the helper or from querying are only logged, and the adapter
            // below is still built from whatever arrayList holds at that point.
            TasksDbHelper dbHelper = new TasksDbHelper(contentView.getContext());
            // This empty list only survives if retrieveAllTasks throws; on success it is replaced
            // at once by the query result.
            arrayList = new ArrayList<>();
            arrayList = dbHelper.retrieveAllTasks(sql_table_name);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        //The adapter of the RecyclerView, which takes array of objects and context as parameters
        adapter = new RecyclerViewAdapter(contentView.getContext(), arrayList);

        recyclerView.setAdapter(adapter);

        // Assigned after the adapter exists, so a staticUpdate that reaches this instance finds
        // adapter and arrayList set.
        staticContext = this;

        return contentView;
    }

    /*---------- On fragment resume ----------*/
    @Override
    public void onResume() {
        super.onResume();
        // Re-queries on every resume, so changes made while the fragment was paused, such as edits
        // saved in EditTask, appear when it returns.
        updateRecyclerViewData();
    }

    /*---------- Updating RecyclerView elements ----------*/
    public void updateRecyclerViewData(){

        //Clearing all data
        adapter.arrayList.clear();
        // Both fields normally refer to the same list object, so it is already empty after the
        // line above; the object is then dropped in favour of the query result.
        arrayList.clear();

        //Retrieving fresh data
        TasksDbHelper dbHelper = new TasksDbHelper(contentView.getContext());
        // Unlike the query in onCreateView, this one is not wrapped in a try, so a failure here
        // propagates to the caller.
        arrayList = dbHelper.retrieveAllTasks(sql_table_name);

        //Set up the recycler view with fresh data
        adapter = new RecyclerViewAdapter(contentView.getContext(), arrayList);
        // A new adapter is attached on every refresh instead of updating the old one, so every
        // visible row is rebound and gets fresh click listeners that start collapsed.
        try{
            recyclerView.setAdapter(adapter);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();

        // The placeholder is looked up again on each refresh from the fragment's inflated layout.
        LinearLayout emptyRecyclerView = (LinearLayout) contentView.findViewById(R.id.emptyRecyclerView);

        int adapter_item_count = adapter.getItemCount();

        // The placeholder is shown only for an empty list: for example, 0 tasks gives VISIBLE and
        // 3 tasks gives GONE.
        if (adapter_item_count == 0 || adapter_item_count < 0) {

            //Show the empty view
            emptyRecyclerView.setVisibility(View.VISIBLE);
        } else {

            //Hide the empty view
            emptyRecyclerView.setVisibility(View.GONE);
        }
    }

    /*---------- Static update ----------*/
    public static void staticUpdate(){
        // Refreshes whichever instance last ran onCreateView; staticContext starts null, so this
        // must not be called before some instance has created its view.
        staticContext.updateRecyclerViewData();
    }

    /*---------- Custom Viewholder ----------*/
    private class RecyclerViewHolders extends RecyclerView.ViewHolder{

        /**
         * Views of one task_layout row, found once per holder so that binding does not search the
         * view tree again.
         */
        TextView txtTaskName;
        TextView txtTaskDescription;
        TextView txtTime;
        TextView txtDate;
        ImageView imgTaskStatus;
        Button btnTaskEdit;
        Button btnTaskRemove;
        RelativeLayout layout;
        RelativeLayout dateAndTimeLayout;
        LinearLayout taskOptionsLayout;
        ImageButton btnRemoveCompletedTask;
        /**
         * Holds the row's root view, to which the adapter attaches the expand and collapse click
         * listener.
         */
        View itemView;

        RecyclerViewHolders(View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.txtTaskName = (TextView) itemView.findViewById(R.id.txtTaskName);
            this.txtTaskDescription = (TextView) itemView.findViewById(R.id.txtTaskDescription);
            this.txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            this.txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            this.imgTaskStatus = (ImageView) itemView.findViewById(R.id.imgTaskStatus);
            this.btnTaskEdit = (Button) itemView.findViewById(R.id.btnTaskEdit);
            this.btnTaskRemove = (Button) itemView.findViewById(R.id.btnTaskRemove);
            this.layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            this.dateAndTimeLayout = (RelativeLayout) itemView.findViewById(R.id.dateAndTimeLayout);
            this.taskOptionsLayout = (LinearLayout) itemView.findViewById(R.id.taskOptionsLayout);
            this.btnRemoveCompletedTask = (ImageButton) itemView.findViewById(R.id.btnRemoveCompletedTask);


            // Each holder builds its own AppPreferences and installs the transition it returns, so
            // showing and hiding the date row and the option row inside layout is animated.
            AppPreferences appPreferences = new AppPreferences(contentView.getContext());

            //Applying the custom onLayoutChange Animation
            layout.setLayoutTransition(appPreferences.customOnLayoutChangesAnimation());

        }
    }

    /*---------- RecyclerViewAdapter ----------*/
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders>{

        /**
         * Completion state of the row being bound at this moment; it is overwritten at the start
         * of every onBindViewHolder and carries no meaning between binds.
         */
        private boolean isCompleted;
        private Context context;
        /**
         * Shares its object with the fragment's arrayList; element N of this list is row N of the
         * RecyclerView.
         */
        private ArrayList<Tasks> arrayList;

        /**
         * context is the fragment view's context; it is used for the database helper, the EditTask
         * intent and the confirmation dialog.
         */
        RecyclerViewAdapter(Context appContext, ArrayList<Tasks> tasks){

            this.arrayList = tasks;
            this.context = appContext;
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with a null parent, so the row's root layout parameters are not resolved
            // against the RecyclerView.
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_layout,null);
            RecyclerViewHolders viewHolders = new RecyclerViewHolders(layoutView);
            return viewHolders;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolders holder, int position) {

            // The values are copied into finals so that the listeners created below keep this
            // bind's task even after the shared list is cleared and replaced.
            final int task_id = arrayList.get(position).getId();
            final String task_name = arrayList.get(position).getName();
            final String task_description = arrayList.get(position).getDescription();
            final long reminder_date = arrayList.get(position).getReminderDate();
            final int is_completed = arrayList.get(position).getIsCompleted();

            /*---------- Checking if task is set as completed already ----------*/
            if(is_completed == 0){
                // A value of 0 means pending; any other value is treated as completed, both here
                // and in the listeners below.
                holder.imgTaskStatus.setImageResource(R.drawable.ic_task_unchecked);
                isCompleted = false;
            }
            else{
                holder.imgTaskStatus.setImageResource(R.drawable.ic_task_checked);
                isCompleted = true;
            }

            // The date and time strings for reminder_date are produced by AppPreferences'
            // formatters.
            AppPreferences appPreferences = new AppPreferences(contentView.getContext());

            /*---------- Setting date and time of the task ----------*/
            if(reminder_date != 0){
                // Reached only when reminder_date is nonzero. With 0, the texts keep whatever a
                // reused row showed before, but their row stays hidden because the expand listener
                // never shows it.
                holder.txtDate.setText(appPreferences.getFormattedDate(reminder_date));
                holder.txtTime.setText(appPreferences.getFormattedTime(reminder_date));
            }

            /*---------- Task Name and Description ----------*/
            holder.txtTaskName.setText(task_name);
            // TextUtils.isEmpty treats both null and "" as empty, and in that case the description
            // is set to GONE so it takes up no space.
            if(!TextUtils.isEmpty(task_description)) {
                holder.txtTaskDescription.setVisibility(View.VISIBLE);
                holder.txtTaskDescription.setText(task_description);
            }
            else{
                holder.txtTaskDescription.setVisibility(View.GONE);
            }

            /*---------- Setting some extra small configuration if task is completed ----------*/
            if(isCompleted) {

                //Showing remove completed task option
                holder.btnRemoveCompletedTask.setVisibility(View.VISIBLE);

                //Changing the text color
                holder.txtTaskName.setTextColor(getResources().getColor(R.color.task_completed_title_Color));
                holder.txtTaskDescription.setTextColor(getResources().getColor(R.color.task_completed_desc_color));
            }
            else {
                // A reused row may come from a done task, so a pending one gets task_layout's look back.
                holder.btnRemoveCompletedTask.setVisibility(View.GONE);
                holder.txtTaskName.setTextColor(getResources().getColor(R.color.task_title_color));
                holder.txtTaskDescription.setTextColor(getResources().getColor(R.color.task_desc_color));
            }

            // A reused row may have been left open, so it starts collapsed like its new listener.
            holder.dateAndTimeLayout.setVisibility(View.GONE);
            holder.taskOptionsLayout.setVisibility(View.GONE);

            /*---------- Click listener for the whole item view ----------*/
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                // Each bind creates a new listener, so this flag starts false, which matches the
                // collapsed state set just above.
                private boolean isItemExpanded = false;

                @Override
                public void onClick(View v) {

                    // Completed tasks never expand, so their Edit and Remove buttons stay hidden
                    // and only btnRemoveCompletedTask is offered for them.
                    if (is_completed == 0) { //To check if task is set as completed or not

                        if (isItemExpanded) {

                            if (reminder_date != 0)
                                holder.dateAndTimeLayout.setVisibility(View.GONE); //Collapsing the item view (Hide date and time)

                            holder.taskOptionsLayout.setVisibility(View.GONE); //Hiding small Edit and Remove buttons
                            isItemExpanded = false;

                        } else {

                            if (reminder_date != 0)
                                holder.dateAndTimeLayout.setVisibility(View.VISIBLE); //Expanding the item view (Showing date and time)

                            holder.taskOptionsLayout.setVisibility(View.VISIBLE); //Showing small Edit and Remove buttons
                            isItemExpanded = true;
                        }
                    }
                }
            });

            /*---------- Click listener for Task Status (Whether it's completed or not) image ----------*/
            holder.imgTaskStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggles from the status captured at bind time: 0 becomes 1 and any other
                    // value becomes 0. The icon changes only after setTaskStatus rebuilds the
                    // list.
                    if(is_completed == 0) {
                        setTaskStatus(task_id, 1); //Set task as Completed
                        // Each completion made from this list adds one to the static counter in
                        // ListDetails.
                        ListDetails.numOfNewCompletedTasks++;
                    }
                    else {
                        setTaskStatus(task_id, 0); //Set Task as not Completed

                        if(ListDetails.numOfNewCompletedTasks != 0) //Keeps the counter from going below zero
                            ListDetails.numOfNewCompletedTasks--;
                    }

                }
            });

            /*---------- Click listener for Edit button ----------*/
            holder.btnTaskEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's table, id, name, description and reminder value to
                    // EditTask; the reminder value is 0 when the task has none.
                    Intent intent = new Intent(context, EditTask.class);

                    Bundle b = new Bundle();
                    b.putString("sql_table_name", sql_table_name);
                    b.putInt("task_id", task_id);
                    b.putString("taskOldName", task_name);
                    b.putString("taskOldDesc", task_description);
                    b.putLong("time_in_millis", reminder_date);

                    //Adding all clicked task info to the extra
                    intent.putExtras(b);

                    //Moving to next Activity
                    startActivity(intent);
                }
            });

            /*---------- Click listener for Remove button ----------*/
            holder.btnTaskRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Pending tasks go through a confirmation dialog, whereas completed ones use
                    // btnRemoveCompletedTask below, which deletes without asking.
                    showAlertDialog(task_id);

                }
            });

            /*---------- Click listener for Remove Completed Task button ----------*/
            holder.btnRemoveCompletedTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    removeTask(task_id);
                }
            });

        }

        /*---------- setTaskStatus ----------*/
        private void setTaskStatus(int task_id, int status){

            // Creates a new helper for each call; status 0 maps to false and any other value maps
            // to true.
            TasksDbHelper dbHelper = new TasksDbHelper(context);
            boolean isOperationDone;

            if(status == 0) {
                isOperationDone = dbHelper.changeTaskStatus(sql_table_name, task_id, false);
            }
            else {
                isOperationDone = dbHelper.changeTaskStatus(sql_table_name, task_id, true);
            }

            // The list is rebuilt only when the helper reports success; if it fails, the row keeps
            // its old icon.
            if(isOperationDone) {
                updateRecyclerViewData();
                notifyItemChanged(task_id - 1);
            }
        }

        @Override
        public int getItemCount() {
            // Reports the size of the shared list, so it becomes 0 as soon as the fragment clears
            // that list.
            return arrayList.size();
        }

        /*---------- showAlertDialog (Removing task confirmation dialog) ----------*/
        private void showAlertDialog(final int task_id){

            // setCancelable(true) lets the back key or a tap outside dismiss the dialog without
            // removing anything.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle(R.string.are_you_sure);
            alertDialogBuilder.setMessage(R.string.are_you_sure_desc_3);
            alertDialogBuilder.setCancelable(true);

            //Positive Button click listener
            alertDialogBuilder.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    // removeTask already rebuilds the list on success; the refresh below runs
                    // whether or not the removal succeeded.
                    removeTask(task_id);

                    dialog.cancel();
                    updateRecyclerViewData();
                }
            });

            //Negative Button click listener
            alertDialogBuilder.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    dialog.cancel();
                }
            });

            final AlertDialog alertDialog = alertDialogBuilder.create();

            // Dialog buttons can only be fetched once the dialog is shown, which is why their
            // colors are set from the show listener.
            alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            });

            alertDialog.show();

        }

        /*--------- removeTask ----------*/
        private void removeTask(int task_id){

            // Deletes by id from the current table and rebuilds the list only when the helper
            // reports success; this method asks for no confirmation itself.
            TasksDbHelper dbHelper = new TasksDbHelper(context);
            boolean isOperationDone;

            isOperationDone = dbHelper.removeTask(sql_table_name, task_id);

            if(isOperationDone) { updateRecyclerViewData(); }
        }
    }
}
