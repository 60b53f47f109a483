/*
 * Collects a task's name, description and optional reminder date and time, then inserts the task
 * through TasksDbHelper into the list table named by the starting intent. Tapping the date field
 * runs a date dialog and then a time dialog, which fill pickedDateAndTime and set
 * isDateAndTimeBond; the third clear button unsets that flag. insertNewTask reads the flag to
 * decide whether the stored date is the picked time in milliseconds or 0.
 */
package com.jalranix.ahmedkh.achiever;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalranix.ahmedkh.achiever.Database.TasksDbHelper;

import java.util.Calendar;

public class AddNewTask extends AppCompatActivity {
    /**
     * Name of the list's table. The starting intent must carry it as a string extra under the key
     * sql_table_name.
     */
    private String sql_table_name;
    private EditText taskNameField;
    private EditText descriptionField;
    private TextView dateNTimeField;
    /**
     * True only while dateNTimeField shows a picked date. When it is false, the task is stored
     * with 0 as its date even if pickedDateAndTime still holds an earlier choice.
     */
    private boolean isDateAndTimeBond = false;
    private Calendar pickedDateAndTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_task);

        sql_table_name = getIntent().getExtras().getString("sql_table_name");
        pickedDateAndTime = Calendar.getInstance();
        taskNameField = (EditText) findViewById(R.id.taskNameField);
        descriptionField = (EditText) findViewById(R.id.descriptionField);
        dateNTimeField = (TextView) findViewById(R.id.dateNTimeField);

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

        findViewById(R.id.btnClear3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the hint text and hint colour so the field looks empty again, and drops
                // the flag so the old Calendar value is ignored.
                dateNTimeField.setText(getResources().getString(R.string.date_n_time));
                dateNTimeField.setTextColor(getResources().getColor(R.color.text_color_hint));
                isDateAndTimeBond = false;
            }
        });

        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertNewTask();
            }
        });
    }

    private void insertNewTask() {
        TasksDbHelper dbHelper = new TasksDbHelper(this);
        boolean isOperationDone;

        // With no date picked, the task gets 0L as its date value; the picked time is only sent
        // after both dialogs have completed.
        if (isDateAndTimeBond){
            isOperationDone = dbHelper.insertNewTask(sql_table_name,
                    taskNameField.getText().toString(),
                    descriptionField.getText().toString(),
                    pickedDateAndTime.getTimeInMillis());
        }else {
            isOperationDone = dbHelper.insertNewTask(sql_table_name,
                    taskNameField.getText().toString(),
                    descriptionField.getText().toString(),
                    0L);
        }
        // On failure the screen stays open with its fields intact.
        if (isOperationDone) {
            finish();
        }
    }

    /**
     * Both dialogs start from the moment c was created, so the time picker defaults to the hour
     * and minute at which the date dialog opened, not when it closed.
     */
    private void openDateAndTimePickers() {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                final int _day = dayOfMonth;
                // DatePicker months count from 0 like Calendar's, so the value goes straight into
                // Calendar.set: picking March gives 2, which set reads as March.
                final int _month = monthOfYear;
                final int _year = year;
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(AddNewTask.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Seconds are set to 0; the displayed text comes from
                        // AppPreferences.formatReminderDate.
                        pickedDateAndTime.set(_year,_month,_day,hourOfDay,minute,0);

                        AppPreferences appPreferences = new AppPreferences(AddNewTask.this);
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
}
