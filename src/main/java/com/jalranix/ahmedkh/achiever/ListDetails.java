/*
 * Shows one task list as three swipeable tabs: all, pending and completed tasks. Each tab is a
 * fragment given the list's sql_table_name, under a header with the list's display name and
 * today's date. The pager starts on the pending tab, and each page selection refreshes that tab's
 * fragment through its static update method, with the completed tab refreshed on every selection.
 * A static reference to the activity lets staticUpdateForFragments run the same refresh from
 * elsewhere. On finish, the pinned notification is refreshed if this list is pinned, and
 * numOfNewCompletedTasks is added to the stored total and reset.
 */
package com.jalranix.ahmedkh.achiever;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.jalranix.ahmedkh.achiever.BottomSheets.TasksListOptions;
import com.jalranix.ahmedkh.achiever.Fragments.AllTasks;
import com.jalranix.ahmedkh.achiever.Fragments.CompletedTasks;
import com.jalranix.ahmedkh.achiever.Fragments.PendingTasks;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ListDetails extends AppCompatActivity {

    /**
     * Shared static count that finish adds to the stored completed-task total and then resets to
     * 0, so a count is added only once.
     */
    public static int numOfNewCompletedTasks = 0;

    private ViewPager viewPager;
    private String sql_table_name, original_table_name;
    /**
     * Set at the end of onCreate and read by staticUpdateForFragments, so it points at the most
     * recently created instance and stays null until one exists.
     */
    private static ListDetails staticContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_deatils);
        TextView txtListName = (TextView) findViewById(R.id.txtListName);



        // Without extras both names stay null, the title keeps its layout text, and the fragments
        // and bottom sheet receive a null key.
        Bundle b  = getIntent().getExtras();
        if (b != null) {
            sql_table_name = b.getString("sql_table_name");
            original_table_name = b.getString("original_table_name");
            txtListName.setText(original_table_name);
        }

        getTodayDate();

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                int currentItemNumber = viewPager.getCurrentItem();
                updateFragment(currentItemNumber);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Runs after setAdapter so that page index 1 already exists.
        setDefaultFragment();

        // Give the PagerSlidingTabStrip the ViewPager
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Attach the view pager to the tab strip
        tabs.setViewPager(viewPager);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btnListOptions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TasksListOptions tasksListOptions = new TasksListOptions();
                Bundle b = new Bundle();
                b.putString("sql_table_name", sql_table_name);
                b.putString("original_table_name", original_table_name);
                tasksListOptions.setArguments(b);
                // Both names are passed so the bottom sheet acts on this same list.
                tasksListOptions.show(getSupportFragmentManager(), tasksListOptions.getTag());
            }
        });

        FloatingActionButton fbAddNewTask = (FloatingActionButton) findViewById(R.id.fbAddNewTask);
        // Keeps the floating button drawn above the pager's content.
        fbAddNewTask.bringToFront();
        fbAddNewTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListDetails.this, AddNewTask.class);
                Bundle b = new Bundle();
                b.putString("sql_table_name", sql_table_name);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        staticContext = this;

    }

    /**
     * set the default displayed fragment as PendingTasks fragment when
     * the activity starts
     */
    private void setDefaultFragment() {
        // Index 1 is PendingTasks in getItem's order: 0 all, 1 pending, anything else completed.
        viewPager.setCurrentItem(1);
    }

    /**
     * Refreshes the given tab plus CompletedTasks; page 0 refreshes AllTasks and CompletedTasks,
     * while page 2 refreshes only CompletedTasks. Any exception from these static calls is printed
     * and ignored.
     */
    private void updateFragment(int fragmentID) {
        try {
            switch (fragmentID) {
                case 0:
                    AllTasks.staticUpdate();
                    break;
                case 1:
                    PendingTasks.staticUpdate();
                    break;
            }
            CompletedTasks.staticUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update the pinned notification if the current list is pinned
     */
    private void updateNotificationIfExist() {
        AppPreferences appPreferences = new AppPreferences(this);
        if (appPreferences.isThisListPinned(sql_table_name)) {
            Notifications notifications = new Notifications(this);
            notifications.pinNotification(sql_table_name);
        }
    }

    /**
     * static method to update the fragments from outside their classes
     */
    public static void staticUpdateForFragments() {
        int currentFragmentID = staticContext.viewPager.getCurrentItem();
        staticContext.updateFragment(currentFragmentID);
    }

    /**
     * Builds the header as a bold weekday followed by ", dd MMMM", for example "<b>Monday</b> , 05
     * March" rendered by Html.fromHtml, with names from the default locale.
     */
    private void getTodayDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("EEEE");
        String formattedDay = df.format(c.getTime());
        SimpleDateFormat df1 = new SimpleDateFormat("dd MMMM");
        String formattedDate = df1.format(c.getTime());

        TextView txtDate = (TextView) findViewById(R.id.txtDate);
        txtDate.setText(Html.fromHtml("<b>" + formattedDay + "</b> , " + formattedDate));

    }

    /**
     * Both follow-up steps run on every finish, including the back button; the counter is stored
     * and then zeroed so a later finish does not add it again.
     */
    @Override
    public void finish() {
        super.finish();

        updateNotificationIfExist();

        AppPreferences appPreferences = new AppPreferences(this);
        appPreferences.increaseTheNumOfCompletedTasks(numOfNewCompletedTasks);
        numOfNewCompletedTasks = 0;

    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles are in the same order as getItem's cases, and getCount returns their length, so
         * the pager has three pages.
         */
        private final String[] TITLES = {getResources().getString(R.string.all_tasks),
                getResources().getString(R.string.pending_tasks),
                getResources().getString(R.string.completed_tasks_2)};

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int i) {

            Fragment fragment;
            Bundle bundle = new Bundle();

            switch (i) {
                case 0:
                    AllTasks allTasks = new AllTasks();
                    fragment = allTasks;
                    bundle.putString("sql_table_name", sql_table_name);
                    allTasks.setArguments(bundle);
                    break;
                case 1:
                    PendingTasks pendingTasks = new PendingTasks();
                    bundle.putString("sql_table_name", sql_table_name);
                    pendingTasks.setArguments(bundle);
                    fragment = pendingTasks;
                    break;
                default:
                    CompletedTasks completedTasks = new CompletedTasks();
                    bundle.putString("sql_table_name", sql_table_name);
                    completedTasks.setArguments(bundle);
                    fragment = completedTasks;
                    break;
            }

            return fragment;
        }



        @Override
        public int getCount() {
            return TITLES.length;
        }
    }

}
