/*
 * Binds each MeasurementData to a row of measurement_item_layout using the view-holder pattern.
 * New rows are inflated, their TextViews cached in a ViewHolder stored as the row's tag, and the
 * font applied once. Recycled rows reuse that holder. Each bind writes the date, the three values
 * in their category color, the time in either 24-hour or 12-hour form, and the tags.
 */
package com.cyratec.bplogger.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyratec.bplogger.R;

import java.util.ArrayList;
import java.util.Calendar;

public class MeasurementsArrayAdapter extends ArrayAdapter<MeasurementData> {
    private final Context context;
    /**
     * A DateFormat pattern used for the time only when the device uses 24-hour format.
     */
    private final String timeFormatPattern24h;

    /**
     * Scratch value overwritten on every bind; nothing carries from one row to the next.
     */
    private int resultColor;

    public MeasurementsArrayAdapter(Context context, ArrayList<MeasurementData> values, String timeFormatPattern24h) {
        super(context, R.layout.measurement_item_layout, values);
        this.context = context;
        this.timeFormatPattern24h = timeFormatPattern24h;
    }

    public class ViewHolder {
        public int position;
        public TextView date;
        public TextView systolic;
        public TextView diastolic;
        public TextView pulse;
        public TextView time;
        public TextView time12;
        public TextView tags;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1. Create inflater
        View rowView = convertView;
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle. The row is inflated with
        // attachToRoot false because the list attaches it itself.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 2. Get rowView from inflater
            rowView = inflater.inflate(R.layout.measurement_item_layout, parent, false);

            // cache view fields into the holder
            holder = new ViewHolder();
            holder.position = position;
            holder.date = (TextView) rowView.findViewById(R.id.date);
            holder.systolic = (TextView) rowView.findViewById(R.id.systolic);
            holder.diastolic = (TextView) rowView.findViewById(R.id.diastolic);
            holder.pulse = (TextView) rowView.findViewById(R.id.pulse);
            holder.time = (TextView) rowView.findViewById(R.id.time);
            holder.time12 = (TextView) rowView.findViewById(R.id.time12h);
            holder.tags = (TextView) rowView.findViewById(R.id.tags);


            // The typeface is loaded from assets only when a new row is inflated, not on every bind.
            Typeface tfNormal = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Regular.ttf");

            holder.systolic.setTypeface(tfNormal);
            holder.diastolic.setTypeface(tfNormal);
            holder.pulse.setTypeface(tfNormal);
            holder.time.setTypeface(tfNormal);
            holder.time12.setTypeface(tfNormal);
            holder.date.setTypeface(tfNormal);
            holder.tags.setTypeface(tfNormal);


            // associate the holder with the view for later lookup
            rowView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) rowView.getTag();
        }

        // Items come from the list given to the constructor, by adapter position.
        MeasurementData measurement = getItem(position);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(measurement.dateInMilis);
        if (measurement != null) {

            // One category color is applied to systolic, diastolic and pulse alike.
            resultColor = MeasurementResultColorHelper.getResultColorForList(getContext(), measurement.systolic, measurement.diastolic, Color.WHITE);

            //Date: d MMM
            holder.date.setText(DateFormat.format("d MMM", date));

            //Systolic
            holder.systolic.setText(String.valueOf(measurement.systolic));
            holder.systolic.setTextColor(resultColor);

            //Diastolic
            holder.diastolic.setText(String.valueOf(measurement.diastolic));
            holder.diastolic.setTextColor(resultColor);

            //Pulse
            holder.pulse.setText(String.valueOf(measurement.pulse));
            holder.pulse.setTextColor(resultColor);

            //Time: 12/24 h
            if (DateFormat.is24HourFormat(getContext())) {
                holder.time.setText(DateFormat.format(timeFormatPattern24h, date));
                holder.time12.setVisibility(View.GONE);
            } else {
                // "h:mm aa" gives, for example, "9:05 PM".
                holder.time12.setText(DateFormat.format("h:mm aa", date));
                holder.time.setVisibility(View.GONE);
            }

            //Tags
            String tags = measurement.tags;
            // The tags view is set VISIBLE again explicitly because a recycled row may have been
            // hidden by an earlier bind.
            if (tags == null || tags.length() == 0) {
                holder.tags.setVisibility(View.GONE);
            } else {
                holder.tags.setText(tags);
                holder.tags.setVisibility(View.VISIBLE);
            }
        }

        // The same row view is returned whether it was inflated or recycled.
        return rowView;
    }
}
