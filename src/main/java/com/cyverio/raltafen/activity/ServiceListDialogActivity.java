/*
 * Dialog-themed ride list opened by ServiceListFragment for the return leg. It hosts a
 * ServiceListFragment, which reads this activity's intent ("extra_round_trip") and does the work.
 */
package com.cyverio.raltafen.activity;

import com.cyverio.raltafen.R;

public class ServiceListDialogActivity extends BookingActivity {

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_service_list_dialog;
    }

    @Override
    protected boolean showContinueButton() {
        return false;
    }

    @Override
    protected boolean useScrollingContainer() {
        return false;
    }

    @Override
    protected boolean useDrawerMenu() {
        return false;
    }

    @Override
    protected boolean registerForEvents() {
        return false;
    }

    @Override
    protected void setupViews() {
        // A recreated activity gets its fragment back from the fragment manager.
        if (getFragmentManager().findFragmentById(R.id.service_list_fragment_container) == null) {
            getFragmentManager().beginTransaction().add(R.id.service_list_fragment_container, new ServiceListFragment()).commit();
        }
    }
}
