package com.obnerix.au.project.custom;

import java.util.Locale;

public final class DateDisplayUtils {

    /** Gives "MM/yyyy"; monthOfYear is zero-based, so (2025, 0) gives "01/2025". */
    public static String formatMonthYear(int year, int monthOfYear) {
        return String.format(Locale.US, "%02d/%d", monthOfYear + 1, year);
    }
}
