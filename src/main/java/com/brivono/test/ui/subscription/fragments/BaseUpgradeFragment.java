/*
 * Gives upgrade fragments weak access to a host that implements IUpgradeToProActivity, set in
 * onAttach, refreshed in onResume and cleared in onPause. getUpgradeActivity therefore returns
 * null after pause until the next resume, and a host of another type makes the cast throw
 * ClassCastException.
 */
package com.brivono.test.ui.subscription.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivono.test.ui.subscription.IUpgradeToProActivity;

import java.lang.ref.WeakReference;

public abstract class BaseUpgradeFragment extends Fragment {
    private WeakReference<IUpgradeToProActivity> activityWeakReference = new WeakReference<>(null);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityWeakReference = new WeakReference<>((IUpgradeToProActivity) context);
    }

    @Override
    public void onResume() {
        super.onResume();
        activityWeakReference = new WeakReference<>((IUpgradeToProActivity) getActivity());

    }

    @Override
    public void onPause() {
        super.onPause();
        activityWeakReference.clear();
    }

    IUpgradeToProActivity getUpgradeActivity() {
        return activityWeakReference.get();
    }
}
