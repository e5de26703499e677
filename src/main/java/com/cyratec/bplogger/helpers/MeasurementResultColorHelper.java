/*
 * Picks a color resource for a reading by category, checking the highest category first, so either
 * value alone can raise a reading into a category. Two lookups share the same thresholds:
 * getResultColor uses one set of color resources and getResultColorForList uses another. Both read
 * colors through the given Context.
 */
package com.cyratec.bplogger.helpers;

import android.content.Context;

import com.cyratec.bplogger.R;

public class MeasurementResultColorHelper {
    public static int getResultColor(Context context, int systolic, int diastolic, int defColor) {
        int resultColor;

        // For example, 130/95 is stage 1 because diastolic 95 reaches 90, although systolic alone
        // would be prehypertension. 85/65 is normal because low needs both values below their
        // limits.
        if (systolic >= 160 || diastolic >= 100) {
            //stage 2
            resultColor = context.getResources().getColor(R.color.stage2_35);
        } else if (systolic >= 140 || diastolic >= 90) {
            //stage 1
            resultColor = context.getResources().getColor(R.color.stage1_35);
        } else if (systolic >= 120 || diastolic >= 80) {
            //prehypertension
            resultColor = context.getResources().getColor(R.color.pre_35);
        } else if (systolic < 90 && diastolic < 60) {
            //low
            resultColor = context.getResources().getColor(R.color.low_35);
        } else {
            //normal
            resultColor = context.getResources().getColor(R.color.normal_35);
        }

        return resultColor;
    }

    /**
     * Keep these thresholds identical to getResultColor so list and graph agree on each reading's
     * category.
     */
    public static int getResultColorForList(Context context, int systolic, int diastolic, int defColor) {
        int resultColor;

        if (systolic >= 160 || diastolic >= 100) {
            //stage 2
            resultColor = context.getResources().getColor(R.color.stage2_list);
        } else if (systolic >= 140 || diastolic >= 90) {
            //stage 1
            resultColor = context.getResources().getColor(R.color.stage1);
        } else if (systolic >= 120 || diastolic >= 80) {
            //prehypertension
            resultColor = context.getResources().getColor(R.color.pre);
        } else if (systolic < 90 && diastolic < 60) {
            //low
            resultColor = context.getResources().getColor(R.color.low);
        } else {
            //normal
            resultColor = context.getResources().getColor(R.color.normal);
        }

        return resultColor;
    }
}
