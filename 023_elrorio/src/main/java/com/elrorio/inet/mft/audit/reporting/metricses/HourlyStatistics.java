package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.DateRange;
import com.elrorio.util.DateUtils;
import com.elrorio.util.Visitable;

import java.util.Date;

public class HourlyStatistics implements Metrics<HourlyStatistics.Visitor> {

    private static final int HOURS_PER_DAY = 24;

    private final DateMetricsBase base;

    public HourlyStatistics() {
        this(new DateMetricsBase(HOURS_PER_DAY));
    }

    private HourlyStatistics(DateMetricsBase base) {
        Assert.notNull(base);
        this.base = base;
    }

    @Override
    public void update(Report report, FileMetadata metadata) {
        Date date = metadata.getModified();
        int hour = DateUtils.getHourOfDay(date);
        base.update(metadata, DateRange.getDay(date), hour);
    }

    @Override
    public void reset() {
        base.reset();
    }

    @Override
    public HourlyStatistics copy() {
        return new HourlyStatistics(new DateMetricsBase(base));
    }

    @Override
    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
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

    private static final String text = xorDecode(toXorChars(""));

    @Override
    public String toString() {
        return text;
    }

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            // single-character data gets an extra xor
            chars[0] ^= 0x03;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x0f;
                    break;
                case 1:
                    c ^= 0x30;
                    break;
                case 2:
                    c ^= 0x17;
                    break;
                case 3:
                    c ^= 0x20;
                    break;
                case 4:
                    c ^= 0x03;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    /**
     * Metrics.Visitor for HourlyStatistics instances.
     */
    public static interface Visitor {

        /**
         * Handle an HourlyStatistics instance.
         *
         * @param metrics instance of HourlyStatistics to visit.
         * @return result of visit
         * @throws Visitable.VisitorException on error.
         */
        Object handle(HourlyStatistics metrics) throws Visitable.VisitorException;

    }

}
