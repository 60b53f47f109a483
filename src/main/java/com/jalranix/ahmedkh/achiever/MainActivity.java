/*
 * Home screen that greets the user, shows the date and task counters from AppPreferences, and lays
 * out every stored task list in a two-column grid. onCreate builds the views and a first adapter
 * from TasksDbHelper.retrieveLists, and onResume rebuilds the list and adapter through
 * updateRecyclerViewData each time the screen comes back. Each grid cell counts its own table's
 * rows when bound. A tap on a cell opens ListDetails and a long press opens a TasksListOperations
 * bottom sheet, both given the same two bundle keys. The static staticContext, set at the end of
 * onCreate, lets staticUpdate refresh the grid from code holding no reference to the activity.
 */
package com.jalranix.ahmedkh.achiever;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalranix.ahmedkh.achiever.BottomSheets.TasksListOperations;
import com.jalranix.ahmedkh.achiever.Database.Lists;
import com.jalranix.ahmedkh.achiever.Database.TasksDbHelper;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    /**
     * Holds the most recently created instance; staticUpdate dereferences it, so onCreate must
     * have run before staticUpdate is called.
     */
    @SuppressLint("StaticFieldLeak")
    private static MainActivity staticContext;
    /**
     * Rows shown in the grid; updateRecyclerViewData replaces it with a freshly loaded list and
     * builds the adapter over that same object.
     */
    private ArrayList<Lists> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AppPreferences appPreferences = new AppPreferences(this);
        appPreferences.setFirstRunBoolean();

        getUsername();

        getTodayDate();

        getNumOfCreatedNCompletedTasks();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Two cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // If loading throws, the stack trace is printed and arrayList keeps what it held at that
        // moment: the empty list from the next line, or null if the helper constructor threw.
        try {
            TasksDbHelper dbHelper = new TasksDbHelper(this);
            arrayList = new ArrayList<>();
            arrayList = dbHelper.retrieveLists();
        } catch (Exception e ) {
            e.printStackTrace();
        }

        // This first adapter is shown only until onResume, which follows onCreate and swaps in a
        // freshly loaded one.
        adapter = new RecyclerViewAdapter(MainActivity.this, arrayList);
        recyclerView.setAdapter(adapter);


        // Start Settings Activity
        findViewById(R.id.btnPreferences).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Settings.class));
            }
        });

        //start addNewList Activity
        FloatingActionButton fbAddNewList = (FloatingActionButton) findViewById(R.id.fbAddNewList);
        // Raised above its siblings so the grid is not drawn over the button.
        fbAddNewList.bringToFront();
        fbAddNewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AddNewList.class));
            }
        });

        // Fill static context with this instance
        // Used to access this activity from a static method
        staticContext = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        getUsername();
        getNumOfCreatedNCompletedTasks();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first, so lists added or deleted on other screens
        // show up.
        updateRecyclerViewData();
    }

    /**
     * Writes the greeting as the hello string, a newline, three spaces, then the saved name.
     */
    private void getUsername() {
        AppPreferences appPreferences = new AppPreferences(this);
        String currentName = appPreferences.loadSavedUsername();

        TextView txtWelcome = (TextView)findViewById(R.id.txtWelcome);
        txtWelcome.setText(getResources().getString(R.string.hello) + "\n   " + currentName);
    }

    /**
     * Expects at least two strings back; the first is rendered bold, so {a, b} becomes <b>a</b> ,
     * b as styled text.
     */
    private void getTodayDate() {
        AppPreferences appPreferences = new AppPreferences(this);
        String[] dateArray = appPreferences.getTodayDate();

        TextView txtDate = (TextView)findViewById(R.id.txtDate);
        txtDate.setText(Html.fromHtml("<b>" + dateArray[0] + "</b> , " + dateArray[1]));
    }

    private void getNumOfCreatedNCompletedTasks() {
        AppPreferences appPreferences = new AppPreferences(this);


        TextView txtCreatedTasks = (TextView)findViewById(R.id.txtCreatedTasks);
        TextView txtCompletedTasks = (TextView)findViewById(R.id.txtCompletedTasks);

        txtCreatedTasks.setText(appPreferences.getNumOfCreatedTasks());
        txtCompletedTasks.setText(appPreferences.getNumOfCompletedTasks());
    }

    /**
     * Caches one cell's child views so binding does not search the layout again; contentView is
     * the whole cell and receives the click listeners.
     */
    private class RecyclerViewHolders extends RecyclerView.ViewHolder {
        TextView txtListName, txtNumOfTasks;
        ImageView imgListIcon;
        public View contentView;

        RecyclerViewHolders(View itemView) {
            super(itemView);

            contentView = itemView;

            txtListName = (TextView) itemView.findViewById(R.id.txtListName);
            txtNumOfTasks = (TextView) itemView.findViewById(R.id.txtNumOfTasks);
            imgListIcon = (ImageView) itemView.findViewById(R.id.imgListIcon);
        }
    }
    /**
     * Binds Lists rows to cells from the list given at construction, which is why
     * updateRecyclerViewData builds a new adapter whenever that list is replaced.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {

        private ArrayList<Lists> arrayList;
        private Context context;


        public RecyclerViewAdapter(Context context, ArrayList<Lists> arrayList) {
            this.arrayList = arrayList;
            this.context = context;
        }


        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tasks_list_layout, null);
            RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView);

            return rcv;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolders holder, int position) {

            // A helper is opened per bind to count rows in this list's table and closed once count
            // and icon are set; the listeners below keep only the two name strings.
            TasksDbHelper dbHelper = new TasksDbHelper(context);

            // The SQL table name is used for queries and the list name for display; both are final
            // so the listeners can capture them.
            final String sqlTableName = arrayList.get(position).getList_table_name();
            final String originalTableName = arrayList.get(position).getList_name();

            holder.txtListName.setText(originalTableName);

            long numOfRows = dbHelper.getNumOfRowsInTable(sqlTableName);
            String numOfTasks;
            // Only exactly one row takes the singular word: 1 gives "1 " plus task, while 0 or 2
            // give "0 " or "2 " plus tasks.
            if (numOfRows == 1) {
                numOfTasks = String.valueOf(numOfRows) + " " + getResources().getString(R.string.task);
            } else {
                numOfTasks = String.valueOf(numOfRows) + " " + getResources().getString(R.string.tasks);
            }
            holder.txtNumOfTasks.setText(numOfTasks);

            // The list icon is stored as a drawable resource id in the integer "list_icon" column
            int imageResourceId = arrayList.get(position).getList_icon();
            holder.imgListIcon.setImageResource(imageResourceId);

            dbHelper.close();

            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both names travel under the keys sql_table_name and original_table_name, the
                    // same keys the bottom sheet and Notifications use.
                    Intent intent = new Intent(context, ListDetails.class);
                    Bundle b = new Bundle();
                    b.putString("sql_table_name", sqlTableName);
                    b.putString("original_table_name", originalTableName);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });

            //Start Bottom Sheet
            holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // A new bottom sheet per long press, carrying the same two names as arguments.
                    TasksListOperations tasksListOperations = new TasksListOperations();

                    Bundle b = new Bundle();
                    b.putString("sql_table_name", sqlTableName);
                    b.putString("original_table_name", originalTableName);
                    tasksListOperations.setArguments(b);

                    tasksListOperations.show(getSupportFragmentManager(), tasksListOperations.getTag());

                    // Consumed, so lifting the finger does not also open the list.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.arrayList.size();
        }
    }

    /**
     * Reloads every list from the database and installs a new adapter over it. After onCreate the
     * adapter's list and the activity's list are the same object, so the two clears empty one
     * list. Public so staticUpdate can call it.
     */
    public void updateRecyclerViewData() {
        adapter.arrayList.clear();
        arrayList.clear();
        TasksDbHelper dbHelper = new TasksDbHelper(this);
        // A new list object replaces the field, so the old adapter would no longer see the data;
        // hence the new adapter below.
        arrayList = dbHelper.retrieveLists();
        adapter = new RecyclerViewAdapter(this, arrayList);
        try {
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();

        // Show the empty placeholder when there are no lists
        LinearLayout emptyRecyclerView = (LinearLayout)findViewById(R.id.emptyRecyclerView);
        int itemCount = adapter.getItemCount();
        if (itemCount == 0 || itemCount < 0) {
            emptyRecyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyRecyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Refreshes the grid of the last created MainActivity; throws NullPointerException if none has
     * been created in this process yet.
     */
    public static void staticUpdate() {
        staticContext.updateRecyclerViewData();
    }
}
