/*
 * Builds a dialog with a month picker and a year picker side by side and, on OK, reports the
 * choice to the listener passed in. Months go in zero-based, are shown one-based (1 to 12), and
 * are turned back to zero-based on the way out, so callers keep the Calendar.MONTH convention at
 * both ends.
 */
package com.obnerix.au.project.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * A dialog with a month picker (1-12) and a year picker, for a card's expiry date.
 */
public class SimpleDatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        /** monthOfYear is zero-based, as in Calendar.MONTH. */
        void onDateSet(int year, int monthOfYear);
    }

    public SimpleDatePickerDialog(Context context, final OnDateSetListener listener, int year, int monthOfYear) {
        super(context);
        final NumberPicker monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Adds one because the picker runs from 1 to 12: a monthOfYear of 0 shows as 1 and 11
        // shows as 12.
        monthPicker.setValue(monthOfYear + 1);
        // expiry dates lie ahead, so the years start at the given one
        final NumberPicker yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(year);
        // Offers twenty-one years starting at the given one: for 2025 the choices are 2025 to
        // 2045, and 2025 is selected.
        yearPicker.setMaxValue(year + 20);
        yearPicker.setValue(year);

        LinearLayout layout = new LinearLayout(context);
        // A width of 0 with weight 1 for each picker splits the row into two equal halves.
        layout.addView(monthPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(yearPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        setView(layout);
        setTitle("Select month and year");
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Subtracts one to go back to zero-based: picking 3 reports monthOfYear 2. The
                // listener is called with no check, so it must be given whenever OK can be
                // pressed.
                listener.onDateSet(yearPicker.getValue(), monthPicker.getValue() - 1);
            }
        });
        // With no listener, Cancel only closes the dialog, as any AlertDialog button does, and
        // reports nothing.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
