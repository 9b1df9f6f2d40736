package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.DateRange;
import com.elrorio.util.DateTools;
import com.elrorio.util.Visitable;

import java.util.Date;

/**
 * Collects information about daily transfer statistics.
 */
public class DailyStatistics
        implements Metrics<DailyStatistics.Visitor> {
    private static final int DAYS_PER_MONTH = 31;
    private final DateMetricsBase base;
    private static final String label = decode(stringToChars(""));

    public DailyStatistics() {
        this(new DateMetricsBase(0x1F));
    }

    private DailyStatistics(DateMetricsBase dateMetricsBase) {
        Assert.notNull(dateMetricsBase);
        this.base = dateMetricsBase;
    }

    public void update(Report report, LogRecord logRecord) {
        Date date = logRecord.getDate();
        int dayIndex = DateTools.getDay(date) - 0x1;
        this.base.update(logRecord, DateRange.getMonth(date), dayIndex);
    }

    public void reset() {
        this.base.reset();
    }

    public Object accept(Visitor visitor)
            throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public DailyStatistics copy() {
        return new DailyStatistics(new DateMetricsBase(this.base));
    }

    public int getInnerPeriods() {
        return this.base.getInnerPeriods();
    }

    public double[] getUploads() {
        return this.base.getUploads();
    }

    public void setUploads(double[] uploads) {
        this.base.setUploads(uploads);
    }

    public double[] getDownloads() {
        return this.base.getDownloads();
    }

    public void setDownloads(double[] downloads) {
        this.base.setDownloads(downloads);
    }

    public double[] getAverageUploads() {
        return this.base.getAverageUploads();
    }

    public double[] getAverageDownloads() {
        return this.base.getAverageDownloads();
    }

    public int getCounter() {
        return this.base.getCounter();
    }

    public void setCounter(int counter) {
        this.base.setCounter(counter);
    }

    public String toString() {
        return label;
    }

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 0x2) {
            chars[0x0] ^= 0x42;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int key, length = chars.length;
        for (int i = 0; length > i; ++i) {
            char[] target = chars;
            int index = i;
            char c = chars[index];
            switch (i % 0x5) {
                case 0: {
                    key = 0x3E;
                    break;
                }
                case 1: {
                    key = 0x59;
                    break;
                }
                case 2: {
                    key = 0x2B;
                    break;
                }
                case 3: {
                    key = 0x54;
                    break;
                }
                default: {
                    key = 0x42;
                }
            }
            char decoded = (char) (c ^ key);
            target[index] = decoded;
        }
        return new String(chars).intern();
    }

    public static interface Visitor
            extends Visitable.VisitorBase {

        public Object handle(DailyStatistics statistics)
                throws Visitable.VisitorException;
    }

}
