package com.jalranix.ahmedkh.achiever.Database;

/**
 * One row of a list's task table, as read by TasksDbHelper's retrieve methods. A reminder of 0
 * means none; isCompleted holds TasksEntry.TASK_PENDING or TASK_COMPLETED.
 */
public class Tasks {

    private int id;
    private String name;
    private String description;
    private long createdDate;
    private long reminderDate;
    private int isCompleted;

    public Tasks(int id, String name, String description, long createdDate, long reminderDate, int isCompleted) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.createdDate = createdDate;
        this.reminderDate = reminderDate;
        this.isCompleted = isCompleted;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getReminderDate() {
        return reminderDate;
    }

    public int getIsCompleted() {
        return isCompleted;
    }
}
