/*
 * Lists the host's plans and forwards a tapped plan's SKU to the host: the adapter click goes to
 * onItemSelected here, then to onPlanSelected on the activity. The fragment registers with the
 * adapter while resumed and detaches on pause, matching the weak host reference kept by the base
 * class.
 */
package com.brivono.test.ui.subscription.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivono.test.R;
import com.brivono.test.ui.subscription.UpgradePlansAdapter;

import java.util.Objects;

public class UpgradePlansFragment extends BaseUpgradeFragment implements UpgradePlansAdapter.IUpgradePlansAdapter {
    private UpgradePlansAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upgrade_plans_fragment, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.upgrade_plans_list);
        // Relies on onAttach having set the host before onCreateView. getPlans is read once, so
        // later changes to the host's list are not shown.
        adapter = new UpgradePlansAdapter(getActivity(), Objects.requireNonNull(getUpgradeActivity()).getPlans());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.resume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.clear();
    }

    @Override
    public void onItemSelected(String SKU) {
        Objects.requireNonNull(getUpgradeActivity()).onPlanSelected(SKU);
    }
}
