package com.cyratec.bplogger.components;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The date picker of the home, list and graph screens. The month is 0-based, as in
 * Calendar.MONTH.
 */
public class CustomDatePickerDialog extends DatePickerDialog {
    /**
     * Intent extra keys under which the list and the graph hand each other their range, in epoch
     * milliseconds.
     */
    public static final String DATE_FROM = "com.cyratec.bplogger.DATE_FROM";
    public static final String DATE_TO = "com.cyratec.bplogger.DATE_TO";

    public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context, listener, year, month, day);
    }
}
