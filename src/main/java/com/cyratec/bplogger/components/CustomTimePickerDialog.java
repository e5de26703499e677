package com.cyratec.bplogger.components;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The time picker of the home screen. hourOfDay is 0-23 whatever the display mode.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }
}
