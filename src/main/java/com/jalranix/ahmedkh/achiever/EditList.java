/*
 * Lets the user rename an existing task list and change its icon, then writes both back through
 * TasksDbHelper. onCreate fills the name field from the "original_table_name" extra and reads the
 * stored icon for the "sql_table_name" extra; setSavedImageView then turns that drawable id back
 * into a highlighted ImageView. Each icon click goes through switchImageSelection, which records
 * the matching selected-drawable id in selectedImageResource and calls changeImageResources to
 * highlight that icon and dim the other eight. The add button passes the typed name and
 * selectedImageResource to updateTable, which closes the screen only when the edit reports
 * success.
 */
package com.jalranix.ahmedkh.achiever;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalranix.ahmedkh.achiever.Database.TasksDbHelper;

public class EditList extends AppCompatActivity {

    /**
     * Database key of the list being edited; it is passed unchanged to getListIcon and editList,
     * while only the displayed name is editable.
     */
    private String sql_table_name;

    /**
     * The nine icon views; changeImageResources compares its argument against these fields by
     * reference, so the views passed in must be these same objects.
     */
    private ImageView imgAll, imgPersonal, imgShopping, imgWork, imgSchool,
            imgWeek, imgProject, imgFinance, imgFamily;

    /**
     * Drawable id of the chosen icon, and the value editList stores for the list. It stays at the
     * int default 0 if getListIcon throws, and keeps whatever getListIcon returned if that matches
     * no icon; in either case that value is saved unless the user taps an icon first.
     */
    private int selectedImageResource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_list);

        // getExtras is used without a check, so the starting intent has to carry extras;
        // original_table_name is the text shown in the field, sql_table_name the key used for
        // every database call.
        Bundle b = getIntent().getExtras();
        String original_table_name = b.getString("original_table_name");
        sql_table_name = b.getString("sql_table_name");

        final EditText listNameField = (EditText) findViewById(R.id.listNameField);
        listNameField.setText(original_table_name);

        imgAll = (ImageView) findViewById(R.id.imgAll);
        imgFamily = (ImageView) findViewById(R.id.imgFamily);
        imgFinance = (ImageView) findViewById(R.id.imgFinance);
        imgPersonal = (ImageView) findViewById(R.id.imgPersonal);
        imgProject = (ImageView) findViewById(R.id.imgProject);
        imgSchool = (ImageView) findViewById(R.id.imgSchool);
        imgShopping = (ImageView) findViewById(R.id.imgShopping);
        imgWeek = (ImageView) findViewById(R.id.imgWeek);
        imgWork = (ImageView) findViewById(R.id.imgWork);

        // The lookup runs after all nine views are bound, because setSavedImageView hands those
        // fields to switchImageSelection. A failure is only printed, leaving no icon highlighted
        // while the rest of the screen stays usable.
        try {
            TasksDbHelper dbHelper = new TasksDbHelper(this);
            selectedImageResource = dbHelper.getListIcon(sql_table_name);
            setSavedImageView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the name; the icon selection and selectedImageResource are kept.
                listNameField.setText("");
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name goes to editList as typed, including empty text; nothing here checks it
                // first.
                String edited_list_name = listNameField.getText().toString();
                updateTable(edited_list_name);
            }
        });

        // All nine icon listeners delegate to switchImageSelection with the clicked view, which
        // chooses the drawable from that view's id.
        imgAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchImageSelection(v);
            }
        });

        imgFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchImageSelection(v);
            }
        });

        imgFinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchImageSelection(v);
            }
        });

        imgPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchImageSelection(v);
            }
        });

        imgProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchImageSelection(v);
            }
        });

        imgSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchImageSelection(v);
            }
        });

        imgShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchImageSelection(v);
            }
        });

        imgWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchImageSelection(v);
            }
        });

        imgWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchImageSelection(v);
            }
        });

    }

    /**
     * Maps a stored drawable id back to its view, for example ic_work_selected to imgWork;
     * switchImageSelection then assigns the same id again and redraws all icons. An id with no
     * matching case does nothing, so every icon keeps the image set by the layout.
     */
    private void setSavedImageView() {
        switch (selectedImageResource) {
            case R.drawable.ic_all_selected:
                switchImageSelection(imgAll);
                break;

            case R.drawable.ic_family_selected:
                switchImageSelection(imgFamily);
                break;

            case R.drawable.ic_finance_selected:
                switchImageSelection(imgFinance);
                break;

            case R.drawable.ic_personal_selected:
                switchImageSelection(imgPersonal);
                break;

            case R.drawable.ic_project_selected:
                switchImageSelection(imgProject);
                break;

            case R.drawable.ic_school_selected:
                switchImageSelection(imgSchool);
                break;

            case R.drawable.ic_shopping_selected:
                switchImageSelection(imgShopping);
                break;

            case R.drawable.ic_week_selected:
                switchImageSelection(imgWeek);
                break;

            case R.drawable.ic_work_selected:
                switchImageSelection(imgWork);
                break;
        }
    }

    // update the name and icon of the list stored in the given sql table,
    // then close the activity if the update succeeded
    private void updateTable(String edited_list_name) {

        TasksDbHelper dbHelper = new TasksDbHelper(this);
        boolean isOperationDone = dbHelper.editList(sql_table_name, edited_list_name, selectedImageResource);

        // When editList reports false the activity stays open with the user's edits intact, so
        // saving can be tried again.
        if (isOperationDone) {
            finish();
        }

    }


    /**
     * Chooses the drawable by view id; tapping imgFinance, for example, sets selectedImageResource
     * to ic_finance_selected and highlights only that icon. A view whose id is none of the nine
     * falls to default and changes neither the field nor the icons, while the log line runs in
     * every case.
     */
    private void switchImageSelection(View imgSelected) {
        switch (imgSelected.getId()) {

            case R.id.imgAll:
                selectedImageResource = R.drawable.ic_all_selected;
                changeImageResources(imgSelected);
                break;

            case R.id.imgPersonal:
                selectedImageResource = R.drawable.ic_personal_selected;
                changeImageResources(imgSelected);
                break;

            case R.id.imgShopping:
                selectedImageResource = R.drawable.ic_shopping_selected;
                changeImageResources(imgSelected);
                break;

            case R.id.imgWork:
                selectedImageResource = R.drawable.ic_work_selected;
                changeImageResources(imgSelected);
                break;

            case R.id.imgSchool:
                selectedImageResource = R.drawable.ic_school_selected;
                changeImageResources(imgSelected);
                break;

            case R.id.imgWeek:
                selectedImageResource = R.drawable.ic_week_selected;
                changeImageResources(imgSelected);
                break;

            case R.id.imgProject:
                selectedImageResource = R.drawable.ic_project_selected;
                changeImageResources(imgSelected);
                break;

            case R.id.imgFinance:
                selectedImageResource = R.drawable.ic_finance_selected;
                changeImageResources(imgSelected);
                break;

            case R.id.imgFamily:
                selectedImageResource = R.drawable.ic_family_selected;
                changeImageResources(imgSelected);
                break;

            default:
                break;
        }

        // Runs after every selection, including the one made at startup by setSavedImageView, so
        // the log shows the restored id as well as later taps.
        Log.e("AddNewList", "currentSelectedImage = " + String.valueOf(selectedImageResource));
    }

    /**
     * Resets all nine icons on each call instead of just the previous one, so no record of the
     * earlier choice is needed; exactly one icon ends up selected when the argument is one of the
     * nine fields, and none when it is not.
     */
    private void changeImageResources(View selectThisImage) {

        // default for all the images is unselected image, the only selected image
        // is the one that received from the parameters
        if (selectThisImage == imgAll)
            imgAll.setImageResource(R.drawable.ic_all_selected);
        else
            imgAll.setImageResource(R.drawable.ic_all_unselected);

        if (selectThisImage == imgFamily)
            imgFamily.setImageResource(R.drawable.ic_family_selected);
        else
            imgFamily.setImageResource(R.drawable.ic_family_unselected);

        if (selectThisImage == imgFinance)
            imgFinance.setImageResource(R.drawable.ic_finance_selected);
        else
            imgFinance.setImageResource(R.drawable.ic_finance_unselected);

        if (selectThisImage == imgPersonal)
            imgPersonal.setImageResource(R.drawable.ic_personal_selected);
        else
            imgPersonal.setImageResource(R.drawable.ic_personal_unselected);

        if (selectThisImage == imgProject)
            imgProject.setImageResource(R.drawable.ic_project_selected);
        else
            imgProject.setImageResource(R.drawable.ic_project_unselected);

        if (selectThisImage == imgSchool)
            imgSchool.setImageResource(R.drawable.ic_school_selected);
        else
            imgSchool.setImageResource(R.drawable.ic_school_unselected);

        if (selectThisImage == imgShopping)
            imgShopping.setImageResource(R.drawable.ic_shopping_selected);
        else
            imgShopping.setImageResource(R.drawable.ic_shopping_unselected);

        if (selectThisImage == imgWeek)
            imgWeek.setImageResource(R.drawable.ic_week_selected);
        else
            imgWeek.setImageResource(R.drawable.ic_week_unselected);

        if (selectThisImage == imgWork)
            imgWork.setImageResource(R.drawable.ic_work_selected);
        else
            imgWork.setImageResource(R.drawable.ic_work_unselected);

    }

}
