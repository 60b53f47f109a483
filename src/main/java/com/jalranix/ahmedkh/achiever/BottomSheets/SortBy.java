/*
 * Shows a bottom sheet with five mutually exclusive sort options for tasks, saves the picked one
 * through AppPreferences and restyles the options so only the picked one looks selected.
 * setupDialog inflates the layout, binds the five TextViews, routes every click to
 * switchFilterSelection, and only then calls loadCurrentAppliedFilter, which needs those fields
 * assigned to highlight the stored choice. A pick writes the preference, restyles the options and
 * asks ListDetails to refresh its fragments. A sheet callback dismisses the fragment once the
 * sheet is dragged to hidden.
 */
package com.jalranix.ahmedkh.achiever.BottomSheets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.TextView;

import com.jalranix.ahmedkh.achiever.AppPreferences;
import com.jalranix.ahmedkh.achiever.Database.TasksDbHelper;
import com.jalranix.ahmedkh.achiever.ListDetails;
import com.jalranix.ahmedkh.achiever.R;

public class SortBy extends BottomSheetDialogFragment{

    /**
     * Kept as fields so changeBackgroundAndColors can tell the chosen option apart by reference
     * comparison; all are null until setupDialog runs.
     */
    private TextView btnNone , btnAToZ , btnZToA , btnOldest , btnNewest;

    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Inflated with a null parent, then set as the dialog content, which places it inside the
        // bottom sheet container whose layout params are read below.
        View contentView = View.inflate(getContext(), R.layout.fr_sort_by, null);
        dialog.setContentView(contentView);

        btnNone = (TextView)contentView.findViewById(R.id.btnNone);
        // Every option uses the same handler; the clicked view's id decides the stored value.
        btnNone.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                switchFilterSelection(v);
            }
        });

        btnAToZ = (TextView)contentView.findViewById(R.id.btnAToZ);
        btnAToZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFilterSelection(v);
            }
        });

        btnZToA = (TextView)contentView.findViewById(R.id.btnZToA);
        btnZToA.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                switchFilterSelection(v);
            }
        });

        btnOldest = (TextView)contentView.findViewById(R.id.btnOldest);
        btnOldest.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                switchFilterSelection(v);
            }
        });

        btnNewest = (TextView)contentView.findViewById(R.id.btnNewest);
        btnNewest.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                switchFilterSelection(v);
            }
        });


        // Runs after all five fields are bound, since the highlighting dereferences each of them.
        loadCurrentAppliedFilter();

        // The content's parent is the sheet view that setContentView placed it in; its layout
        // params are cast to CoordinatorLayout params to reach the attached behavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        // The callback is only attached when the behavior is a BottomSheetBehavior; otherwise
        // hiding the sheet does not trigger the dismiss below.
        if( behavior != null && behavior instanceof BottomSheetBehavior ) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

    }

    /**
     * Created when the fragment is constructed, so it already exists when setupDialog attaches it.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Dismissing on STATE_HIDDEN closes the fragment's dialog when the user swipes the
            // sheet off screen; other states, including collapsed, keep it open.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
    };


    // Sort options: -1 none, 0 A to Z, 1 Z to A, 2 oldest, 3 newest
    private void loadCurrentAppliedFilter(){
        AppPreferences appPreferences = new AppPreferences(getContext());
        int appliedFilter = appPreferences.getSortByOptions();

        // A stored value matching none of the five constants highlights nothing, leaving every
        // option with its layout styling.
        switch (appliedFilter){
            case TasksDbHelper.SORT_BY_DEFAULT: 	changeBackgroundAndColors(btnNone);		break;
            case TasksDbHelper.SORT_BY_A_TO_Z: 	changeBackgroundAndColors(btnAToZ);		break;
            case TasksDbHelper.SORT_BY_Z_TO_A: 	changeBackgroundAndColors(btnZToA);		break;
            case TasksDbHelper.SORT_BY_OLDEST: 	changeBackgroundAndColors(btnOldest);	break;
            case TasksDbHelper.SORT_BY_NEWEST: 	changeBackgroundAndColors(btnNewest);	break;
        }

    }

    /**
     * Maps the clicked view's id to a sort constant, saves it, highlights that view, then
     * refreshes ListDetails; an id outside the five cases saves nothing but still triggers the
     * refresh.
     */
    private void switchFilterSelection(View v){
        AppPreferences appPreferences = new AppPreferences(getContext());

        switch(v.getId()){
            case R.id.btnNone:
                appPreferences.setSortByOptions(TasksDbHelper.SORT_BY_DEFAULT);
                changeBackgroundAndColors(v);
                break;

            case R.id.btnAToZ:
                appPreferences.setSortByOptions(TasksDbHelper.SORT_BY_A_TO_Z);
                changeBackgroundAndColors(v);
                break;

            case R.id.btnZToA:
                appPreferences.setSortByOptions(TasksDbHelper.SORT_BY_Z_TO_A);
                changeBackgroundAndColors(v);
                break;

            case R.id.btnNewest:
                appPreferences.setSortByOptions(TasksDbHelper.SORT_BY_NEWEST);
                changeBackgroundAndColors(v);
                break;

            case R.id.btnOldest:
                appPreferences.setSortByOptions(TasksDbHelper.SORT_BY_OLDEST);
                changeBackgroundAndColors(v);
                break;
        }

        // Call the update method for the current active {@link ListDetails}
        ListDetails.staticUpdateForFragments();

    }

    /**
     * Styles every option on each call: the one identical to v gets white text and the
     * filter_selected background, all others get colorPrimary text and filter_unselected, so a
     * previous selection is cleared without tracking it. For example, passing btnOldest leaves
     * four options unselected and one selected.
     */
    private void changeBackgroundAndColors(View v){
        if(v==btnNone){
            btnNone.setTextColor(getResources().getColor(android.R.color.white));
            btnNone.setBackgroundResource(R.drawable.filter_selected);
        }else{
            btnNone.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnNone.setBackgroundResource(R.drawable.filter_unselected);
        }

        if(v==btnAToZ){
            btnAToZ.setTextColor(getResources().getColor(android.R.color.white));
            btnAToZ.setBackgroundResource(R.drawable.filter_selected);
        }else{
            btnAToZ.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnAToZ.setBackgroundResource(R.drawable.filter_unselected);
        }

        if(v==btnZToA){
            btnZToA.setTextColor(getResources().getColor(android.R.color.white));
            btnZToA.setBackgroundResource(R.drawable.filter_selected);
        }else{
            btnZToA.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnZToA.setBackgroundResource(R.drawable.filter_unselected);
        }

        if(v==btnOldest){
            btnOldest.setTextColor(getResources().getColor(android.R.color.white));
            btnOldest.setBackgroundResource(R.drawable.filter_selected);
        }else{
            btnOldest.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnOldest.setBackgroundResource(R.drawable.filter_unselected);
        }
        if(v==btnNewest){
            btnNewest.setTextColor(getResources().getColor(android.R.color.white));
            btnNewest.setBackgroundResource(R.drawable.filter_selected);
        }else{
            btnNewest.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnNewest.setBackgroundResource(R.drawable.filter_unselected);
        }
    }
}
