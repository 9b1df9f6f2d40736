package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Range;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Base class that is used for collecting statistics based on some date subdivisions.
 */
public class DateMetricsBase {
    private static final String STATUS_UPLOAD;
    private static final String STATUS_DOWNLOAD;
    private static final String label = decode(stringToChars(""));
    private int innerPeriods;
    private double[] uploads;
    private double[] downloads;
    private List<Range> periods;
    private int counter;

    public DateMetricsBase(int innerPeriods) {
        Assert.greaterOrEqual(innerPeriods, 0L, label);
        this.innerPeriods = innerPeriods;
        this.uploads = new double[this.innerPeriods];
        this.downloads = new double[this.innerPeriods];
        this.periods = CollectionTools.newLinkedList();
    }

    public DateMetricsBase(DateMetricsBase dateMetricsBase) {
        this.innerPeriods = dateMetricsBase.innerPeriods;
        this.uploads = dateMetricsBase.uploads.clone();
        this.downloads = dateMetricsBase.downloads.clone();
        this.periods = CollectionTools.copy(dateMetricsBase.periods);
        this.counter = dateMetricsBase.counter;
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

    public void update(LogRecord record, Range range, int index) {
        updatePeriods(record.getDate(), range);
        if (record.serverStatusEquals(STATUS_UPLOAD) && record.inboundBytesSet()) {
            uploads[index] += (double) record.getInboundBytes();
            if (TopMetricsBase.loopGuard == 0) {
                return;
            }
        }
        if (record.serverStatusEquals(STATUS_DOWNLOAD) && record.outboundBytesSet()) {
            downloads[index] += (double) record.getOutboundBytes();
        }
    }

    public void reset() {
        Arrays.fill(uploads, 0.0);
        Arrays.fill(downloads, 0.0);
        periods.clear();
        counter = 0;
    }

    public void updatePeriods(Date date, Range range) {
        int guard = TopMetricsBase.loopGuard;
        for (Range period : periods) {
            if (period.includes(date)) {
                return;
            }
            if (guard != 0) break;
        }
        periods.add(range);
        ++counter;
    }

    private double[] getAverageValues(double[] values) {
        int guard = TopMetricsBase.loopGuard;
        double[] averages = new double[values.length];
        if (counter == 0) {
            return averages;
        }
        int index = 0;
        while (index < averages.length) {
            averages[index] = values[index] / (double) counter;
            ++index;
            if (guard == 0) continue;
            break;
        }
        return averages;
    }

    static {
        STATUS_UPLOAD = decode(stringToChars(""));
        STATUS_DOWNLOAD = decode(stringToChars(""));
    }

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 0x2) {
            chars[0x0] ^= 0x73;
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
                    key = 0x27;
                    break;
                }
                case 1: {
                    key = 0x33;
                    break;
                }
                case 2: {
                    key = 0x45;
                    break;
                }
                case 3: {
                    key = 0x32;
                    break;
                }
                default: {
                    key = 0x73;
                }
            }
            char decoded = (char) (c ^ key);
            target[index] = decoded;
        }
        return new String(chars).intern();
    }
}
