/*
 * Gives each day of the month its own slot, 31 in all, and uses the month as the period. A record
 * on the 5th adds to slot 4, and averages divide by the number of distinct months seen.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.DateRange;
import com.elrorio.util.DateUtils;
import com.elrorio.util.Range;

import java.util.Date;

public class DailyStatistics extends AbstractDateMetrics {

    private static final String NAME = "Daily Statistics";
    private static final int DAYS_PER_MONTH = 31;

    public DailyStatistics() {
        super(DAYS_PER_MONTH);
    }

    public String getName() {
        return NAME;
    }

    public Object clone() {
        DailyStatistics stat = new DailyStatistics();
        stat.periods.addAll(periods);
        stat.counter = counter;
        System.arraycopy(uploads, 0, stat.uploads, 0, stat.uploads.length);
        System.arraycopy(downloads, 0, stat.downloads, 0, stat.downloads.length);
        return stat;
    }

    protected Range createNewPeriod(Date date) {
        return DateRange.getMonth(date);
    }

    protected int getValueIndex(Date date) {
        // Day numbers start at 1, so subtracting 1 maps the 31st to the last slot, 30.
        return DateUtils.getDayOfMonth(date) - 1;
    }
}
