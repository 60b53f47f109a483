/*
 * Edits one task of a list, covering its name, description and an optional reminder date and time,
 * or deletes it. onCreate reads the list key, task id, stored time and old texts from the intent
 * extras; a stored time of 0 means no reminder, and any other value seeds pickedDateAndTime and
 * the reminder label. isDateAndTimeBond records whether a reminder is set: the pickers set it, the
 * third clear button unsets it, and updateTask sends pickedDateAndTime's millis when it is true or
 * 0L otherwise. Picking opens a date dialog and then a time dialog, and only the time callback
 * commits the new moment; deleting asks for confirmation before removeTask runs.
 */
package com.jalranix.ahmedkh.achiever;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalranix.ahmedkh.achiever.Database.TasksDbHelper;

import java.util.Calendar;

public class EditTask extends AppCompatActivity {

    /**
     * The reminder moment being edited; when the task has none it starts at the current time, so
     * the pickers open on today's date and the current hour.
     */
    private Calendar pickedDateAndTime;

    private String sql_table_name;
    private int task_id;

    private String taskOldName, taskOldDesc;

    /**
     * True when a reminder will be saved. While false, pickedDateAndTime is ignored on save, so
     * clearing only flips this flag and the label and keeps the calendar as the pickers' starting
     * point.
     */
    private boolean isDateAndTimeBond = false;

    private EditText taskNameField, descriptionField;
    private TextView dateNTimeField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_task);

        taskNameField = (EditText) findViewById(R.id.taskNameField);
        descriptionField = (EditText) findViewById(R.id.descriptionField);
        dateNTimeField = (TextView) findViewById(R.id.dateNTimeField);

        long time_in_millis;

        Bundle b = getIntent().getExtras();

        // Any failure while reading the extras is printed and finish is requested; finish only
        // schedules the close, so the setup below still runs.
        try {

            sql_table_name = b.getString("sql_table_name");
            task_id = b.getInt("task_id");
            time_in_millis = b.getLong("time_in_millis");
            taskOldName = b.getString("taskOldName");
            taskOldDesc = b.getString("taskOldDesc");

            Log.e("d", "onCreate: " + taskOldDesc);

            pickedDateAndTime = Calendar.getInstance();

            // 0 is the stored value for no reminder, the same 0L that updateTask writes when
            // isDateAndTimeBond is false; with 0 the label keeps its hint text and the flag stays
            // false.
            if (time_in_millis != 0) {
                pickedDateAndTime.setTimeInMillis(time_in_millis);
                setInitialDateAndTime();
                isDateAndTimeBond = true;
            } else {
                pickedDateAndTime.getTimeInMillis(); // this is the current date and time
            }

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        taskNameField.setText(taskOldName);
        descriptionField.setText(taskOldDesc);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dateNTimeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateAndTimePickers();
            }
        });

        findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskNameField.setText("");
            }
        });

        findViewById(R.id.btnClear2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descriptionField.setText("");
            }
        });

        // Puts back the hint text and hint colour and drops the flag; pickedDateAndTime keeps its
        // value, so reopening the pickers starts from the last choice.
        findViewById(R.id.btnClear3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateNTimeField.setText(getResources().getString(R.string.date_n_time));
                dateNTimeField.setTextColor(getResources().getColor(R.color.text_color_hint));
                isDateAndTimeBond = false;
            }
        });

        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTask();
            }
        });

        findViewById(R.id.btnRemoveTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });

    }

    /**
     * Saves the texts as typed together with either the reminder millis or 0L. A reminder removed
     * with the third clear button is therefore stored as 0, which onCreate later reads as no
     * reminder. The screen closes only when the update reports success.
     */
    private void updateTask() {

        TasksDbHelper dbHelper = new TasksDbHelper(this);
        boolean isOperationDone;

        if (isDateAndTimeBond) {

            isOperationDone = dbHelper.updateTask(
                    sql_table_name,
                    task_id,
                    taskNameField.getText().toString(),
                    descriptionField.getText().toString(),
                    pickedDateAndTime.getTimeInMillis()
            );

        } else {

            isOperationDone = dbHelper.updateTask(
                    sql_table_name,
                    task_id,
                    taskNameField.getText().toString(),
                    descriptionField.getText().toString(),
                    0L
            );

        }

        if (isOperationDone) {
            finish();
        }

    }

    /**
     * Yes removes the task, dismisses the dialog and closes the screen, while No, back or a tap
     * outside (the dialog is cancelable) only dismiss it. Button colours are set in the show
     * listener because getButton returns the buttons only once the dialog has been shown.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.are_you_sure);
        builder.setMessage(R.string.are_you_sure_desc_3);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                removeTask();
                dialog.cancel();
                finish();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        alertDialog.show();
    }

    /**
     * Deletes the task by list key and task id and closes the screen when the removal reports
     * success.
     */
    private void removeTask() {
        TasksDbHelper dbHelper = new TasksDbHelper(this);
        boolean isOperationDone = dbHelper.removeTask(sql_table_name, task_id);
        if (isOperationDone) {
            finish();
        }
    }

    /**
     * Opens a date picker seeded from pickedDateAndTime; choosing a date opens a time picker
     * seeded with its hour and minute. Cancelling either dialog changes nothing, because the
     * calendar is written only in onTimeSet.
     */
    private void openDateAndTimePickers() {
        int mYear = pickedDateAndTime.get(Calendar.YEAR);
        int mMonth = pickedDateAndTime.get(Calendar.MONTH);
        int mDay = pickedDateAndTime.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog =
                new DatePickerDialog(
                        this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                // Copied into final locals so the nested time listener can capture
                                // the chosen date.
                                final int _day = dayOfMonth;
                                final int _month = monthOfYear;
                                final int _year = year;

                                int mHour = pickedDateAndTime.get(Calendar.HOUR_OF_DAY);
                                int mMinute = pickedDateAndTime.get(Calendar.MINUTE);

                                // The final false argument makes the time picker use 12-hour mode.
                                TimePickerDialog timePickerDialog =
                                        new TimePickerDialog(
                                                EditTask.this,
                                                new TimePickerDialog.OnTimeSetListener() {

                                                    @Override
                                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                        // Month is 0-based in both the picker and Calendar,
                                                        // and seconds are set to 0; picking 5 March at 14:30
                                                        // stores (year, 2, 5, 14, 30, 0).
                                                        pickedDateAndTime.set(_year, _month, _day, hourOfDay, minute, 0);
                                                        AppPreferences appPreferences = new AppPreferences(EditTask.this);
                                                        dateNTimeField.setText(appPreferences.formatReminderDate(pickedDateAndTime));
                                                        dateNTimeField.setTextColor(getResources().getColor(android.R.color.white));
                                                        isDateAndTimeBond = true;
                                                    }

                                                }, mHour, mMinute, false);

                                timePickerDialog.show();
                            }
                        }, mYear, mMonth, mDay);

        datePickerDialog.show();
    }

    /**
     * Shows the loaded reminder with the same formatting and white colour the time callback uses,
     * so an existing reminder looks the same as a newly picked one.
     */
    private void setInitialDateAndTime() {
        AppPreferences appPreferences = new AppPreferences(this);
        dateNTimeField.setText(appPreferences.formatReminderDate(pickedDateAndTime));
        dateNTimeField.setTextColor(getResources().getColor(android.R.color.white));
    }

}
