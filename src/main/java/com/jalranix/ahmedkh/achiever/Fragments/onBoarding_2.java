/*
 * Supplies one fixed onboarding page by inflating its layout; it holds no state and handles no
 * input.
 */
package com.jalranix.ahmedkh.achiever.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalranix.ahmedkh.achiever.R;

/**
 * Onboarding page 2 of 4, shown by Welcome's pager.
 */
public class onBoarding_2 extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The fragment system attaches the returned view itself, so the layout is inflated with
        // attachToRoot false.
        return inflater.inflate(R.layout.fr_on_boarding_2, container, false);
    }
}
