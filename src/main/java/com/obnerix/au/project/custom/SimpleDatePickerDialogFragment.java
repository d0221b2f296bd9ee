/*
 * Wraps SimpleDatePickerDialog in a DialogFragment. getInstance stores the year and the zero-based
 * month as arguments, setOnDateSetListener keeps the callback in a field, and onCreateDialog
 * builds the dialog from both. The listener is not stored in the arguments, so it has to be set
 * before the dialog is shown.
 */
package com.obnerix.au.project.custom;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public class SimpleDatePickerDialogFragment extends DialogFragment {

    private SimpleDatePickerDialog.OnDateSetListener mListener;

    /** month is zero-based, as in Calendar.MONTH. */
    public static SimpleDatePickerDialogFragment getInstance(int year, int month) {
        SimpleDatePickerDialogFragment fragment = new SimpleDatePickerDialogFragment();
        // The year and month go into the fragment's arguments Bundle, which onCreateDialog reads
        // back.
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnDateSetListener(SimpleDatePickerDialog.OnDateSetListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the listener last given to setOnDateSetListener together with the year and month
        // stored by getInstance.
        return new SimpleDatePickerDialog(getActivity(), mListener,
                getArguments().getInt("year"), getArguments().getInt("month"));
    }
}
