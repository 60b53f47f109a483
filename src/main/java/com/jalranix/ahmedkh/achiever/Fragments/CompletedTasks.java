/*
 * Lists the tasks of one table that TasksDbHelper.retrieveCompletedTasks returns, using the same
 * row layout, expand behaviour and buttons as the full task list. The table name arrives in the
 * fragment's arguments, and the inner adapter and view holder reach the fragment's contentView,
 * sql_table_name and updateRecyclerViewData directly. Each status change or removal writes to the
 * database and then replaces both the list and the adapter with a new query result, so the rows
 * always show that query's current answer. staticUpdate runs the same rebuild on the instance that
 * most recently created its view.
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
 * Fragment showing one list of completed tasks plus a placeholder view for when that list is
 * empty.
 */
public class CompletedTasks extends Fragment {

    /**
     * Set to the last instance whose onCreateView ran, and used by staticUpdate to reach it.
     */
    private static CompletedTasks staticContext;
    /**
     * Read from the argument bundle in onCreateView and passed unchanged to each TasksDbHelper
     * call and to EditTask.
     */
    private String sql_table_name;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    /**
     * Usually the very list object the current adapter holds; each refresh swaps it for a freshly
     * queried list.
     */
    private ArrayList<Tasks> arrayList;
    private View contentView;

    /**
     * The no-argument constructor lets the framework recreate the fragment; its data comes from
     * the arguments bundle instead.
     */
    public CompletedTasks(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState){

        //Getting the inflated layout
        contentView = inflater.inflate(R.layout.fr_completed_tasks, container, false);

        //Retrieve the passed data which will be the table name
        sql_table_name = getArguments().getString("sql_table_name");

        //Recycler view settings setup
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes need no relayout of the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(contentView.getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        //Getting the data stored in the app database to set inside the recycler view
        try {
            // Failures while opening the helper or querying are only printed, and the adapter is
            // built afterwards from whatever arrayList then holds.
            TasksDbHelper dbHelper = new TasksDbHelper(contentView.getContext());
            // Kept only if retrieveCompletedTasks throws; a successful query overwrites it
            // straight away.
            arrayList = new ArrayList<>();
            arrayList = dbHelper.retrieveCompletedTasks(sql_table_name);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        //The adapter of the RecyclerView, which takes array of objects and context as parameters
        adapter = new RecyclerViewAdapter(contentView.getContext(), arrayList);

        recyclerView.setAdapter(adapter);

        // Set after the adapter is attached, so staticUpdate through this instance finds its
        // fields ready.
        staticContext = this;

        return contentView;
    }

    /*---------- On fragment resume ----------*/
    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads the table, so a task edited in EditTask or changed elsewhere shows
        // its current state on return.
        updateRecyclerViewData();
    }

    /*---------- Static update ----------*/
    public static void staticUpdate(){
        // staticContext starts null, so this is only usable once some instance has created its
        // view.
        staticContext.updateRecyclerViewData();
    }

    /*---------- Updating RecyclerView elements ----------*/
    public void updateRecyclerViewData(){

        //Clearing all data
        adapter.arrayList.clear();
        // With both fields sharing one list object, this clear acts on a list the previous line
        // already emptied; the object is then replaced by the query result.
        arrayList.clear();

        TasksDbHelper dbHelper = new TasksDbHelper(contentView.getContext());
        arrayList = dbHelper.retrieveCompletedTasks(sql_table_name);
        // Attaching a brand-new adapter rebinds every visible row and gives each row new listeners
        // whose expanded flag is false.
        adapter = new RecyclerViewAdapter(contentView.getContext(), arrayList);
        try{
            recyclerView.setAdapter(adapter);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();


        // The empty-state view is looked up in the fragment's layout on every refresh.
        LinearLayout emptyRecyclerView = (LinearLayout) contentView.findViewById(R.id.emptyRecyclerView);

        int adapter_item_count = adapter.getItemCount();

        // For example, no completed tasks gives VISIBLE and two tasks gives GONE.
        if (adapter_item_count == 0 || adapter_item_count < 0) {

            //Show the empty view
            emptyRecyclerView.setVisibility(View.VISIBLE);
        } else {

            //Hide the empty view
            emptyRecyclerView.setVisibility(View.GONE);
        }

        // Closes the helper once its query is done; the rows it returned are already held in
        // arrayList.
        dbHelper.close();

    }

    /*---------- Custom Viewholder ----------*/
    private class RecyclerViewHolders extends RecyclerView.ViewHolder{

        /**
         * References to one row's views, resolved once when the holder is created.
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
         * Keeps the row root so the adapter can attach the click listener that expands the row.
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


            // Each holder installs the transition returned by its own AppPreferences, so
            // visibility changes inside layout are animated.
            AppPreferences appPreferences = new AppPreferences(contentView.getContext());

            //Applying the custom onLayoutChange Animation
            layout.setLayoutTransition(appPreferences.customOnLayoutChangesAnimation());

        }
    }

    /*---------- RecyclerViewAdapter ----------*/
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders>{

        /**
         * Holds only the completion state of the row currently being bound; it is reset at the
         * start of each bind.
         */
        private boolean isCompleted;
        private Context context;
        /**
         * Same object as the fragment's arrayList, indexed by adapter position.
         */
        private ArrayList<Tasks> arrayList;

        /**
         * The fragment view's context, which the helper, the EditTask intent and the dialog
         * builder all use.
         */
        RecyclerViewAdapter(Context appContext, ArrayList<Tasks> tasks){

            this.arrayList = tasks;
            this.context = appContext;
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

            // With a null parent, the row root's layout parameters are not taken from the
            // RecyclerView.
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_layout,null);
            RecyclerViewHolders viewHolders = new RecyclerViewHolders(layoutView);
            return viewHolders;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolders holder, int position) {

            // Copied into finals so each listener keeps the values of the task bound here, even
            // after the list is replaced.
            final int task_id = arrayList.get(position).getId();
            final String task_name = arrayList.get(position).getName();
            final String task_description = arrayList.get(position).getDescription();
            final long reminder_date = arrayList.get(position).getReminderDate();
            final int is_completed = arrayList.get(position).getIsCompleted();

            /*---------- Checking if task is set as completed already ----------*/
            if(is_completed == 0){
                // Status 0 shows the unchecked icon; every other value counts as completed.
                holder.imgTaskStatus.setImageResource(R.drawable.ic_task_unchecked);
                isCompleted = false;
            }
            else{
                holder.imgTaskStatus.setImageResource(R.drawable.ic_task_checked);
                isCompleted = true;
            }

            // Formatting of reminder_date into date and time text is left to AppPreferences.
            AppPreferences appPreferences = new AppPreferences(contentView.getContext());

            /*---------- Setting date and time of the task ----------*/
            if(reminder_date != 0){
                // Skipped when reminder_date is 0, which means no reminder; the date row then
                // never becomes visible.
                holder.txtDate.setText(appPreferences.getFormattedDate(reminder_date));
                holder.txtTime.setText(appPreferences.getFormattedTime(reminder_date));
            }

            /*---------- Task Name and Description ----------*/
            holder.txtTaskName.setText(task_name);
            // A null or "" description hides the view entirely so it leaves no blank line.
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

            /*---------- Click listener for the whole item view ----------*/
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                // A new listener, and so a new false flag, is created on each bind.
                private boolean isItemExpanded = false;

                @Override
                public void onClick(View v) {

                    // Rows whose bound status is nonzero ignore taps on the row body and never
                    // show Edit or Remove.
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

                    // Completing from this list leaves ListDetails.numOfNewCompletedTasks
                    // unchanged; only un-completing adjusts it, and the guard keeps it at 0 or
                    // above.
                    if(is_completed == 0) {
                        setTaskStatus(task_id, 1); //Set task as Completed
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
                    // Hands the row's table name, id, name, description and reminder value to
                    // EditTask under these keys.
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
                    // Opens a yes/no dialog before deleting, while btnRemoveCompletedTask below
                    // deletes at once.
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

            // Status 0 is passed as false and any other value as true.
            TasksDbHelper dbHelper = new TasksDbHelper(context);
            boolean isOperationDone;

            if(status == 0) {
                isOperationDone = dbHelper.changeTaskStatus(sql_table_name, task_id, false);
            }
            else {
                isOperationDone = dbHelper.changeTaskStatus(sql_table_name, task_id, true);
            }

            // Only a successful write rebuilds the list; otherwise the row is left as it was.
            if(isOperationDone) {
                updateRecyclerViewData();
                notifyItemChanged(task_id - 1);
            }
        }

        @Override
        public int getItemCount() {
            // Becomes 0 as soon as the fragment clears the shared list.
            return arrayList.size();
        }

        /*---------- showAlertDialog (Removing task confirmation dialog) ----------*/
        private void showAlertDialog(final int task_id){

            // Cancelable, so dismissing with back or an outside tap removes nothing.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle(R.string.are_you_sure);
            alertDialogBuilder.setMessage(R.string.are_you_sure_desc_3);
            alertDialogBuilder.setCancelable(true);

            //Positive Button click listener
            alertDialogBuilder.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    // removeTask already refreshes on success, and the refresh below runs again
                    // regardless of the outcome.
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

            // Button views only exist after the dialog is shown, so their text color is applied in
            // this listener.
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

            // Deletes one task by id and refreshes only when the helper returns true.
            TasksDbHelper dbHelper = new TasksDbHelper(context);
            boolean isOperationDone;

            isOperationDone = dbHelper.removeTask(sql_table_name, task_id);

            if(isOperationDone) { updateRecyclerViewData(); }
        }
    }
}
