/*
 * Gives each hour of the day its own slot, 24 in all, and uses the calendar day as the period.
 * Hourly averages divide each hour's byte total by the number of distinct days seen.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.DateRange;
import com.elrorio.util.DateUtils;
import com.elrorio.util.Range;

import java.util.Date;

public class HourlyStatistics extends AbstractDateMetrics {

    private static final String NAME = "Hourly Statistics";
    private static final int HOURS_PER_DAY = 24;

    public HourlyStatistics() {
        super(HOURS_PER_DAY);
    }

    public String getName() {
        return NAME;
    }

    public Object clone() {
        HourlyStatistics stat = new HourlyStatistics();
        stat.periods.addAll(periods);
        stat.counter = counter;
        System.arraycopy(uploads, 0, stat.uploads, 0, stat.uploads.length);
        System.arraycopy(downloads, 0, stat.downloads, 0, stat.downloads.length);
        return stat;
    }

    protected Range createNewPeriod(Date date) {
        return DateRange.getDay(date);
    }

    protected int getValueIndex(Date date) {
        // The hour is used directly as the index, so it must be 0 to 23 to fit the 24 slots.
        return DateUtils.getHourOfDay(date);
    }
}
