package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.BaseVisitor;
import com.elrorio.util.DateFields;
import com.elrorio.util.DatePeriods;
import com.elrorio.util.VisitException;

import java.util.Date;

public class MonthlyStatistics implements Metrics<MonthlyStatistics.Visitor> {

    private static final int MONTHS_PER_YEAR = 12;
    private final DateMetricsBase base;
    private static final String NAME = decode("");

    // XORs each character with a five-value repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public MonthlyStatistics() {
        this(new DateMetricsBase(MONTHS_PER_YEAR));
    }

    private MonthlyStatistics(final DateMetricsBase base) {
        Assert.notNull(base);
        this.base = base;
    }

    public void update(Report report, LogRecord record) {
        Date date = record.getDate();
        int month = DateFields.monthOf(date);
        base.update(record, DatePeriods.yearOf(date), month);
    }

    public void reset() {
        base.reset();
    }

    public MonthlyStatistics copy() {
        return new MonthlyStatistics(new DateMetricsBase(base));
    }

    public Object accept(Visitor v) throws VisitException {
        return v.handle(this);
    }

    public int getInnerPeriods() {
        return base.getInnerPeriods();
    }

    public double[] getUploads() {
        return base.getUploads();
    }

    public void setUploads(final double[] uploads) {
        this.base.setUploads(uploads);
    }

    public double[] getDownloads() {
        return base.getDownloads();
    }

    public void setDownloads(final double[] downloads) {
        this.base.setDownloads(downloads);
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
        this.base.setCounter(counter);
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        return object != null && getClass() == object.getClass();
    }

    @Override
    public String toString() {
        return NAME;
    }

    public interface Visitor extends BaseVisitor {
        Object handle(MonthlyStatistics metrics) throws VisitException;
    }
}
