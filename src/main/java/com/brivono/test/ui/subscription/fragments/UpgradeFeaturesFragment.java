/*
 * Feature screen with a back button that finishes the host and an upgrade button that hands a
 * fixed SKU to the host's onPlanSelected. The is_promo argument picks the promo SKU over the
 * regular remove-ads SKU; neither SKU is in the plan lists of UpgradePlansData.
 */
package com.brivono.test.ui.subscription.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.brivono.test.R;
import com.brivono.test.ui.subscription.data.UpgradePlansData;
import com.brivono.test.utils.AnalyticsWrapper;

import java.util.Objects;

public class UpgradeFeaturesFragment extends BaseUpgradeFragment {
    public static UpgradeFeaturesFragment getInstance(boolean isPromo) {
        UpgradeFeaturesFragment fragment = new UpgradeFeaturesFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_promo", isPromo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upgrade_features_fragment, container, false);
        MaterialButton backButton = view.findViewById(R.id.back_button);
        MaterialButton upgrade = view.findViewById(R.id.upgrade_plans_button);
        backButton.setOnClickListener(view1 -> Objects.requireNonNull(getActivity()).finish());

        Bundle b = getArguments();
        // With no arguments, or with is_promo false, the regular remove-ads SKU is used.
        if (b != null && b.getBoolean("is_promo", false)) {
            // The host is looked up at click time; once onPause has cleared it, requireNonNull
            // throws NullPointerException instead of calling onPlanSelected.
            upgrade.setOnClickListener(view1 -> Objects.requireNonNull(getUpgradeActivity()).onPlanSelected(UpgradePlansData.REMOVE_ADS_PROMO_SKU));
        } else {
            upgrade.setOnClickListener(view1 -> Objects.requireNonNull(getUpgradeActivity()).onPlanSelected(UpgradePlansData.REMOVE_ADS_SKU));
        }

        AnalyticsWrapper.getAnalyticsWrapper().sendView("UpgradeFeaturesFragment");

        return view;
    }
}
