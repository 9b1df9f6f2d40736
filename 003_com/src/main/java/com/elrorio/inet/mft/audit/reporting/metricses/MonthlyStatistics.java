package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.util.Assert;
import com.elrorio.util.DateRange;
import com.elrorio.util.DateUtils;
import com.elrorio.util.Visitable;

import java.util.Date;

public class MonthlyStatistics implements Metrics<MonthlyStatistics.Visitor> {

    private static final int MONTHS_PER_YEAR;
    private final DateMetricsBase base;

    public MonthlyStatistics() {
        this(new DateMetricsBase(MONTHS_PER_YEAR));
    }

    private MonthlyStatistics(DateMetricsBase base) {
        Assert.notNull(base);
        this.base = base;
    }

    public void update(Report report, TransferInfo transferInfo) {
        final Date date = transferInfo.getDate();
        final int month = DateUtils.getMonth(date);
        base.update(transferInfo, DateRange.getYear(date), month);
    }

    public void reset() {
        base.reset();
    }

    public MonthlyStatistics copy() {
        return new MonthlyStatistics(new DateMetricsBase(base));
    }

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

    @Override
    public String toString() {
        return description;
    }

    private static final String description;


    private static char[] xorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 119; // 'w'
        }
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final char c = chars[i];
            int d = 119; // 'w'
            switch (i % 5) {
                case 0: {
                    d = 96; // '`'
                    break;
                }
                case 1: {
                    d = 80; // 'P'
                    break;
                }
                case 2: {
                    d = 64; // '@'
                    break;
                }
                case 3: {
                    d = 52; // '4'
                    break;
                }
            }
            chars[i] = (char) (c ^ d);
        }
        return new String(chars).intern();
    }

    static {
        MONTHS_PER_YEAR = 12;
        description = decode(xorChars(""));
    }
}
