package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.DateRange;
import com.elrorio.util.DateUtils;
import com.elrorio.util.Visitable.VisitorException;

import java.util.Date;

public class DailyStatistics implements Metrics<DailyStatistics.Visitor> {

    private static final int DAYS_PER_MONTH = 31;

    private final DateMetricsBase base;

    private static final String TO_STRING_VALUE = decode(prepare(""));

    public DailyStatistics() {
        this(new DateMetricsBase(DAYS_PER_MONTH));
    }

    private DailyStatistics(DateMetricsBase base) {
        Assert.notNull(base);
        this.base = base;
    }

    public void update(Report report, FileMetadata metadata) {
        Date date = metadata.getModified();
        int index = DateUtils.getDayOfMonth(date) - 1;
        base.update(metadata, DateRange.getMonth(date), index);
    }

    public void reset() {
        base.reset();
    }

    public Object accept(DailyStatistics.Visitor visitor) throws VisitorException {
        return visitor.handle(this);
    }

    public DailyStatistics copy() {
        return new DailyStatistics(new DateMetricsBase(this.base));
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

    public String toString() {
        return TO_STRING_VALUE;
    }

     private static char[] prepare(String newValue) {
        char[] value = newValue.toCharArray(); if (value.length < 2) value[0] ^= 88; return value;
     }

     private static String decode(char[] value) {{ for (int i=0, len=value.length; i<len; i++) { switch(i % 5) { case 0: value[i] ^= 103; break; case 1: value[i] ^= 22; break; case 2: value[i] ^= 92; break; case 3: value[i] ^= 51; break; default: value[i] ^= 88; break; } } return new String(value).intern(); }}
  }
