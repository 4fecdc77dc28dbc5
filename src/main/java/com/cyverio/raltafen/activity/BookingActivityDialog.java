/*
 * A DialogFragment that also keeps its own reference to the bundle given to setArguments, next to
 * the arguments the base class stores.
 */
package com.cyverio.raltafen.activity;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public final class BookingActivityDialog extends DialogFragment {
    private Bundle arguments;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        this.arguments = args;
    }

    static class BookingActivityDialogAccess extends BookingActivity {
    }
}
