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

public class HourlyStatistics implements Metrics<HourlyStatistics.Visitor> {

    private static final int HOURS_PER_DAY = 24;
    private final DateMetricsBase base;
    private static final String NAME = decode("");

    // XORs each character with a five-value repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public HourlyStatistics() {
        this(new DateMetricsBase(HOURS_PER_DAY));
    }

    private HourlyStatistics(final DateMetricsBase base) {
        Assert.notNull(base);
        this.base = base;
    }

    public void update(Report report, LogRecord record) {
        Date date = record.getDate();
        int hour = DateFields.hourOf(date);
        base.update(record, DatePeriods.dayOf(date), hour);
    }

    public void reset() {
        base.reset();
    }

    public HourlyStatistics copy() {
        return new HourlyStatistics(new DateMetricsBase(base));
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
        Object handle(HourlyStatistics metrics) throws VisitException;
    }
}
