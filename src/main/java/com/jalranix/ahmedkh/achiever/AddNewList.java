/*
 * Lets the user name a new task list and pick one of nine category icons for it, then asks
 * TasksDbHelper to create the list. A click on any icon goes through switchImageSelection, which
 * records the chosen drawable in selectedImageResource and calls changeImageResources to repaint
 * every icon as selected or unselected. The Add button passes the typed name and that drawable id
 * to insertNewList. The screen closes only when the database call reports success.
 */
package com.jalranix.ahmedkh.achiever;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalranix.ahmedkh.achiever.Database.TasksDbHelper;

public class AddNewList extends AppCompatActivity {
    /**
     * Drawable id stored with the new list. It starts as the selected icon for the all category,
     * so a list added without touching any icon gets that one, and each icon click overwrites it.
     */
    private int selectedImageResource = R.drawable.ic_all_selected;
    /**
     * These are fields rather than locals because changeImageResources finds the clicked icon by
     * comparing the clicked View reference against each of these nine.
     */
    private ImageView imgAll,
            imgFamily,
            imgFinance,
            imgPersonal,
            imgProject,
            imgSchool,
            imgShopping,
            imgWeek,
            imgWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_list);
        // Final so the anonymous click listeners below can read it when they run.
        final EditText listNameField = (EditText) findViewById(R.id.listNameField);

        // All nine icon fields are set before any listener is attached, so changeImageResources
        // never compares against null once clicks arrive.
        imgAll = (ImageView) findViewById(R.id.imgAll);
        imgFamily = (ImageView) findViewById(R.id.imgFamily);
        imgFinance = (ImageView) findViewById(R.id.imgFinance);
        imgPersonal = (ImageView) findViewById(R.id.imgPersonal);
        imgProject = (ImageView) findViewById(R.id.imgProject);
        imgSchool = (ImageView) findViewById(R.id.imgSchool);
        imgShopping = (ImageView) findViewById(R.id.imgShopping);
        imgWeek = (ImageView) findViewById(R.id.imgWeek);
        imgWork = (ImageView) findViewById(R.id.imgWork);

        // Clear only empties the name field; the chosen icon stays as it is.
        findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listNameField.setText("");
            }
        });
        // Back closes the screen without creating anything.
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The name is passed exactly as typed, with no trimming or empty check here; whether an
        // empty or repeated name is accepted is up to createNewListTable.
        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertNewList(listNameField.getText().toString());
            }
        });
        // All nine icon listeners call the same method with the clicked view, which decides by its
        // id.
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
     * A new helper is made on each Add click. When createNewListTable returns false the activity
     * stays open, so the user can change the name and try again.
     */
    private void insertNewList(String enteredTableName) {
        TasksDbHelper dbHelper = new TasksDbHelper(this);
        boolean isOperationDone = dbHelper.createNewListTable(enteredTableName,selectedImageResource);

        if (isOperationDone){
            finish();
        }
    }
    /**
     * Maps the clicked view's id to the selected-state drawable for that category, then repaints.
     * For example, tapping imgWork sets selectedImageResource to ic_work_selected, and
     * changeImageResources then shows imgWork selected and the other eight unselected. An id not
     * listed here changes nothing.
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
        }
    }

    /**
     * Sets exactly one icon to its selected drawable and the rest to their unselected drawables,
     * so the picture matches the single value in selectedImageResource. If the argument is none of
     * the nine fields, all nine end up unselected.
     */
    private void changeImageResources(View selectThisImage) {
        if (selectThisImage == imgAll) {
            imgAll.setImageResource(R.drawable.ic_all_selected);
        } else {
            imgAll.setImageResource(R.drawable.ic_all_unselected);
        }
        if (selectThisImage == imgFamily) {
            imgFamily.setImageResource(R.drawable.ic_family_selected);
        } else {
            imgFamily.setImageResource(R.drawable.ic_family_unselected);
        }
        if (selectThisImage == imgFinance) {
            imgFinance.setImageResource(R.drawable.ic_finance_selected);
        } else {
            imgFinance.setImageResource(R.drawable.ic_finance_unselected);
        }
        if (selectThisImage == imgPersonal) {
            imgPersonal.setImageResource(R.drawable.ic_personal_selected);
        } else {
            imgPersonal.setImageResource(R.drawable.ic_personal_unselected);
        }
        if (selectThisImage == imgProject) {
            imgProject.setImageResource(R.drawable.ic_project_selected);
        } else {
            imgProject.setImageResource(R.drawable.ic_project_unselected);
        }
        if (selectThisImage == imgSchool) {
            imgSchool.setImageResource(R.drawable.ic_school_selected);
        } else {
            imgSchool.setImageResource(R.drawable.ic_school_unselected);
        }
        if (selectThisImage == imgShopping) {
            imgShopping.setImageResource(R.drawable.ic_shopping_selected);
        } else {
            imgShopping.setImageResource(R.drawable.ic_shopping_unselected);
        }
        if (selectThisImage == imgWeek) {
            imgWeek.setImageResource(R.drawable.ic_week_selected);
        } else {
            imgWeek.setImageResource(R.drawable.ic_week_unselected);
        }
        if (selectThisImage == imgWork) {
            imgWork.setImageResource(R.drawable.ic_work_selected);
        } else {
            imgWork.setImageResource(R.drawable.ic_work_unselected);
        }
    }
}
