/*
 * Confirmation screen shown after an upgrade. A flag passed in the arguments chooses between the
 * default upgraded message and an already-enabled message, and the button closes the host
 * activity.
 */
package com.brivono.test.ui.subscription.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.brivono.test.R;
import com.brivono.test.utils.AnalyticsWrapper;
import com.brivono.test.utils.BillingWrapper;

import java.util.Objects;

public class UpgradeCompleteFragment extends BaseUpgradeFragment {
    private static final String RESTORED = "restored";

    public static Fragment createInstance(boolean isRestored) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(RESTORED, isRestored);
        Fragment fragment = new UpgradeCompleteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upgrade_complete, container, false);
        Bundle b = getArguments();
        if (b != null) {
            // A missing key reads as true, so a bundle without the flag shows the already-enabled
            // text; with no bundle at all, the layout's own text stays.
            boolean isRestored = b.getBoolean(RESTORED, true);
            if (isRestored) {
                ((TextView) view.findViewById(R.id.pro_upgraded_text)).setText(R.string.pro_already_enabled);
            }
        }

        MaterialButton returnToApp = view.findViewById(R.id.return_to_app);
        returnToApp.setOnClickListener(view1 -> Objects.requireNonNull(getActivity()).finish());
        // These calls run on every view creation, including when the fragment's view is rebuilt,
        // not just once per upgrade.
        AnalyticsWrapper.getAnalyticsWrapper().sendView("UpgradeCompleted");
        BillingWrapper.setRemoveAds(true);

        return view;
    }
}
