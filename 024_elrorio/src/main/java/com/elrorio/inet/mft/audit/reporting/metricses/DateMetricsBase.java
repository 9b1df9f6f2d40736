package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.transfer.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Range;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DateMetricsBase {
    private static final String STATUS_UPLOAD = decodeString(decodeChars(""));
    private static final String STATUS_DOWNLOAD = decodeString(decodeChars(""));
    private int innerPeriods;
    private double[] uploads;
    private double[] downloads;
    private List<Range> periods;
    private int counter;
    private static final String invalidInnerPeriodsMessage = decodeString(decodeChars(""));

    public DateMetricsBase(int innerPeriods) {
        Assert.greaterOrEqual(innerPeriods, 0L, invalidInnerPeriodsMessage);
        this.innerPeriods = innerPeriods;
        uploads = new double[this.innerPeriods];
        downloads = new double[this.innerPeriods];
        periods = CollectionTools.newLinkedList();
    }

    public DateMetricsBase(DateMetricsBase copy) {
        innerPeriods = copy.innerPeriods;
        uploads = (double[])copy.uploads.clone();
        downloads = (double[])copy.downloads.clone();
        periods = CollectionTools.copy(copy.periods);
        counter = copy.counter;
    }

    public int getInnerPeriods() {
        return innerPeriods;
    }

    public double[] getUploads() {
        return uploads;
    }

    public void setUploads(double[] uploads) {
        this.uploads = uploads;
    }

    public double[] getDownloads() {
        return downloads;
    }

    public void setDownloads(double[] downloads) {
        this.downloads = downloads;
    }

    public double[] getAverageUploads() {
        return getAverageValues(uploads);
    }

    public double[] getAverageDownloads() {
        return getAverageValues(downloads);
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void update(LogRecord record, Range period, int index) {
        updatePeriods(record.getDate(), period);
        if (record.serverStatusEquals(STATUS_UPLOAD) && record.inboundBytesSet()) {
            uploads[index] += (double)record.getInboundBytes();
            if (!TopMetricsBase.stopAfterFirst)
                return;
        }
        if (record.serverStatusEquals(STATUS_DOWNLOAD) && record.outboundBytesSet()) {
            downloads[index] += (double)record.getOutboundBytes();
        }
    }

    public void reset() {
        Arrays.fill(uploads, 0.0D);
        Arrays.fill(downloads, 0.0D);
        periods.clear();
        counter = 0;
    }

    public void updatePeriods(Date date, Range period) {
        boolean e = TopMetricsBase.stopAfterFirst;
        for (Range range : periods) {
            if (range.includes(date))
                return;
            if (e)
                break;
        }
        periods.add(period);
        ++counter;
    }

    private double[] getAverageValues(double[] values) {
        boolean e = TopMetricsBase.stopAfterFirst;
        double[] avs = new double[values.length];
        if (counter == 0)
            return avs;
        for (int i = 0; i < avs.length; ++i) {
            avs[i] = values[i] / (double)counter;
            if (e) {
                break;
            }
        }
        return avs;
    }

    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 19;
        }
        return cs;
    }

    private static String decodeString(char[] c) {
        int len = c.length;
        for (int i=0; len>i; i++) {
            char ch = c[i];
            switch (i % 5) {
                case 0: ch ^= 119; break;
                case 1: ch ^= 114; break;
                case 2: ch ^= 112; break;
                case 3: ch ^= 78; break;
                default: ch ^= 19; break;
            }
            c[i] = ch;
        }
        return new String(c).intern();
    }
}
