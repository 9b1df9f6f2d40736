package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Range;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DateMetricsBase {
    private static final String STATUS_UPLOAD;
    private static final String STATUS_DOWNLOAD;

    private int innerPeriods;
    private double[] uploads;
    private double[] downloads;
    private List<Range> periods;
    private int counter;

    private static final String INNER_PERIODS_MESSAGE = decode(prepare(""));

    static {
        STATUS_DOWNLOAD = decode(prepare(""));
        STATUS_UPLOAD = decode(prepare(""));
    }

    public DateMetricsBase(int innerPeriods) {
        Assert.greaterOrEqual(innerPeriods, 0L, INNER_PERIODS_MESSAGE);
        this.innerPeriods = innerPeriods;
        uploads = new double[this.innerPeriods];
        downloads = new double[this.innerPeriods];
        this.periods = CollectionTools.newLinkedList();
    }

    public DateMetricsBase(DateMetricsBase base) {
        innerPeriods = base.innerPeriods;
        uploads = base.uploads.clone();
        downloads = base.downloads.clone();
        periods = CollectionTools.copy(base.periods);
        counter = base.counter;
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

    public void update(FileMetadata metadata, Range period, int index) {
        updatePeriods(metadata.getModified(), period);
        if (metadata.hasStatus(STATUS_UPLOAD) && metadata.hasCreated()) {
            uploads[index] += metadata.getUploadSize();
        } else if (metadata.hasStatus(STATUS_DOWNLOAD) && metadata.hasUpdated()) {
            downloads[index] += metadata.getDownloadSize();
        }
    }

    public void reset() {
        Arrays.fill(uploads, 0);
        Arrays.fill(downloads, 0);
        periods.clear();
        counter = 0;
    }

    @SuppressWarnings({"unchecked"})
    public void updatePeriods(Date date, Range newPeriod) {
        for ( Object period : periods) {
            Range existing = (Range) period;
            if (existing.includes(date)) {
                return;
            }
        }
        periods.add(newPeriod);
        ++counter;
    }

    private double[] getAverageValues(double[] curr) {
        double[] averages = new double[curr.length];
        if (counter == 0)
            return averages;
        for ( int i = 0; i < averages.length; i++)
            averages[i] = curr[i] / counter;
        return averages;
    }

     private static char[] prepare(String newValue) {
        char[] value = newValue.toCharArray(); if (value.length < 2) value[0] ^= 62; return value;
     }

     private static String decode(char[] value) {{ for (int i=0, len=value.length; i<len; i++) { switch(i % 5) { case 0: value[i] ^= 56; break; case 1: value[i] ^= 92; break; case 2: value[i] ^= 118; break; case 3: value[i] ^= 73; break; default: value[i] ^= 62; break; } } return new String(value).intern(); }}
  }
