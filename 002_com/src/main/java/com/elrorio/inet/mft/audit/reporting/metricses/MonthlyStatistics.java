/*
 * Gives each month its own slot, 12 in all, and uses the year as the period. Monthly averages
 * divide each month's byte total by the number of distinct years seen.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.DateRange;
import com.elrorio.util.DateUtils;
import com.elrorio.util.Range;

import java.util.Date;

public class MonthlyStatistics extends AbstractDateMetrics {

    private static final String NAME = "Monthly Statistics";
    private static final int MONTHS_PER_YEAR = 12;

    public MonthlyStatistics() {
        super(MONTHS_PER_YEAR);
    }

    public String getName() {
        return NAME;
    }

    public Object clone() {
        MonthlyStatistics stat = new MonthlyStatistics();
        stat.periods.addAll(periods);
        stat.counter = counter;
        System.arraycopy(uploads, 0, stat.uploads, 0, stat.uploads.length);
        System.arraycopy(downloads, 0, stat.downloads, 0, stat.downloads.length);
        return stat;
    }

    protected Range createNewPeriod(Date date) {
        return DateRange.getYear(date);
    }

    protected int getValueIndex(Date date) {
        // The month is used directly as the index, so a 1-based value of 12 would overrun the 12
        // slots.
        return DateUtils.getMonth(date);
    }
}
