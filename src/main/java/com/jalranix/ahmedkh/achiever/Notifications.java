/*
 * Posts and removes ongoing status-bar notifications for single task lists and records in
 * AppPreferences which lists are pinned. pinNotification reads the list name and pending-task
 * count from TasksDbHelper and builds a PendingIntent to ListDetails through putDataToIntent. It
 * then posts through one reused builder. The number parsed from the table name serves as both
 * notification id and PendingIntent request code. cancelNotification removes a notification by the
 * id it is given and drops the list from the pinned record.
 */
package com.jalranix.ahmedkh.achiever;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.jalranix.ahmedkh.achiever.Database.TasksDbHelper;

public class Notifications {

    /**
     * Builder, intent and pending intent are shared across calls; putDataToIntent must set
     * contentIntent before pinNotification builds.
     */
    Context context;
    NotificationManager notifyManager;
    Intent goToTasksList;
    PendingIntent contentIntent;
    NotificationCompat.Builder builder;

    public Notifications(Context context) {
        this.context = context;
        this.notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.builder = new NotificationCompat.Builder(context);
    }

    public void pinNotification(String sql_table_name) {
        TasksDbHelper dbHelper = new TasksDbHelper(context);
        int notifyId = parseTableNameToInt(sql_table_name);
        String title = context.getResources().getString(R.string.app_name) + " - " + dbHelper.getListName(sql_table_name);

        String singular = context.getResources().getString(R.string.task);
        String plural = context.getResources().getString(R.string.tasks);

        String content;
        // Zero pending tasks gives the no_tasks string; 1 gives "1 " plus task plus contentText;
        // higher counts use the plural word.
        int numOfPendingTasks = dbHelper.retrievePendingTasks(sql_table_name).size();
        if (numOfPendingTasks == 1) {
            content =  String.valueOf(numOfPendingTasks) + " " + singular + " " + context.getResources().getString(R.string.contentText);
        } else if(numOfPendingTasks == 0) {
            content = context.getResources().getString(R.string.no_tasks);
        } else {
            content = String.valueOf(numOfPendingTasks) + " " + plural + " " + context.getResources().getString(R.string.contentText);
        }

        putDataToIntent(sql_table_name);

        // Ongoing and not auto-cancelled, so neither a swipe nor a tap dismisses it; it stays
        // until cancelNotification removes it.
        builder.setAutoCancel(false)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.notification_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setContentIntent(contentIntent)
                .setOngoing(true);

        // Posting again with the same id replaces that list's notification instead of adding a
        // second one.
        notifyManager.notify(notifyId, builder.build());

        // Remember which lists are pinned
        registerNotification(sql_table_name);
    }

    private void registerNotification(String sql_table_name) {
        AppPreferences appPreferences = new AppPreferences(context);
        appPreferences.pinNotification(sql_table_name);
    }

    private void unRegisterNotification(String sql_table_name) {
        AppPreferences appPreferences = new AppPreferences(context);
        appPreferences.unpinNotification(sql_table_name);
    }

    private void putDataToIntent(String sql_table_name) {
        goToTasksList = new Intent(context, ListDetails.class);
        TasksDbHelper dbHelper = new TasksDbHelper(context);

        Bundle b = new Bundle();
        b.putString("sql_table_name", sql_table_name);
        b.putString("original_table_name", dbHelper.getListName(sql_table_name));
        goToTasksList.putExtras(b);

        // One pending intent per list, so each notification opens its own list
        contentIntent = PendingIntent.getActivity(context, parseTableNameToInt(sql_table_name), goToTasksList, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Removes every "T" and parses the rest as a decimal int, so "T12" gives 12; any other
     * leftover non-digit makes Integer.parseInt throw NumberFormatException.
     */
    public int parseTableNameToInt(String sql_table_name) {
        return Integer.parseInt(sql_table_name.replaceAll("T", ""));
    }

    /**
     * notifyId is used as given, so callers must pass parseTableNameToInt of the same table name
     * to remove the notification pinNotification posted.
     */
    public void cancelNotification(String sql_table_name, int notifyId) {
        notifyManager.cancel(notifyId);
        unRegisterNotification(sql_table_name);
    }
}
