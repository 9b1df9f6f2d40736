package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.transfer.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.DateRange;
import com.elrorio.util.DateTools;
import com.elrorio.util.Visitable;

import java.util.Date;

public class DailyStatistics implements Metrics<DailyStatistics.Visitor> {
    private static final int DAYS_PER_MONTH = 31;
    private final DateMetricsBase base;
    private static final String stringForm = decodeString(decodeChars(""));

    public DailyStatistics() {
        this(new DateMetricsBase(31));
    }

    private DailyStatistics(DateMetricsBase base) {
        Assert.notNull(base);
        this.base = base;
    }

    public void update(Report report, LogRecord record) {
        Date date = record.getDate();
        int index = DateTools.getDay(date) - 1;
        base.update(record, DateRange.getMonth(date), index);
    }

    public void reset() {
        base.reset();
    }

    public Object accept(DailyStatistics.Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public DailyStatistics copy() {
        return new DailyStatistics(new DateMetricsBase(base));
    }

    public int getInnerPeriods() {
        return base.getInnerPeriods();
    }

    public double[] getUploads() {
        return base.getUploads();
    }

    public void setUploads(double[] uploads) {
        base.setUploads(uploads);
    }

    public double[] getDownloads() {
        return base.getDownloads();
    }

    public void setDownloads(double[] downloads) {
        base.setDownloads(downloads);
    }

    public double[] getAverageUploads() {
        return base.getAverageUploads();
    }

    public double[] getAverageDownloads() {
        return base.getAverageDownloads();
    }

    public int getCounter() {
        return base.getCounter();
    }

    public void setCounter(int counter) {
        base.setCounter(counter);
    }

    @Override
    public String toString() {
        return stringForm;
    }

    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 98;
        }
        return cs;
    }

    private static String decodeString(char[] c) {
        int len = c.length;
        for (int i=0; len>i; i++) {
            char ch = c[i];
            switch (i % 5) {
                case 0: ch ^= 46; break;
                case 1: ch ^= 114; break;
                case 2: ch ^= 44; break;
                case 3: ch ^= 24; break;
                default: ch ^= 98; break;
            }
            c[i] = ch;
        }
        return new String(c).intern();
    }
}
