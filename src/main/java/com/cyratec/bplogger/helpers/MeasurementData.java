/*
 * Mutable record of one reading (systolic, diastolic, pulse) with its id, time in milliseconds and
 * tag text, passed between storage, list and graph.
 */
package com.cyratec.bplogger.helpers;

public class MeasurementData {
    public long id;
    public long dateInMilis;
    /**
     * Null or empty means no tags; the list adapter then hides the tag view.
     */
    public String tags;
    public int systolic;
    public int diastolic;
    public int pulse;

    public MeasurementData() {
    }

    public MeasurementData(long id, long dateInMilis, String tags, int systolic, int diastolic, int pulse) {
        this.id = id;
        this.dateInMilis = dateInMilis;
        this.tags = tags;
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.pulse = pulse;
    }
}
