package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.DatePeriod;
import com.elrorio.util.CommandBuilder;
import com.elrorio.util.LogAnnotation;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@LogAnnotation
public class DateMetricsBase {
    private int innerPeriods;

    private double[] uploads;
    private double[] downloads;
    private double[] uploadElapsed;
    private double[] downloadElapsed;
    private double[] uploadThroughputs;
    private double[] downloadThroughputs;

    private List<DatePeriod> periods;
    private int counter;

    private static final String[] statusNames = decodeAll("", 3);

    public DateMetricsBase(int innerPeriods) {
        Assert.greaterOrEqual(innerPeriods, 0L, statusNames[2]);

        this.innerPeriods = innerPeriods;

        uploads = new double[this.innerPeriods];
        downloads = new double[this.innerPeriods];
        uploadElapsed = new double[this.innerPeriods];
        downloadElapsed = new double[this.innerPeriods];
        uploadThroughputs = new double[this.innerPeriods];
        downloadThroughputs = new double[this.innerPeriods];

        periods = new LinkedList<>();
    }

    public DateMetricsBase(DateMetricsBase toCopy) {
        innerPeriods = toCopy.innerPeriods;
        uploads = toCopy.uploads.clone();
        downloads = toCopy.downloads.clone();
        uploadElapsed = toCopy.uploadElapsed.clone();
        downloadElapsed = toCopy.downloadElapsed.clone();
        uploadThroughputs = toCopy.uploadThroughputs.clone();
        downloadThroughputs = toCopy.downloadThroughputs.clone();
        periods = CommandBuilder.copyOf(toCopy.periods);
        counter = toCopy.counter;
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

    public double[] getUploadElapsed() {
        return uploadElapsed;
    }

    public void setUploadElapsed(double[] uploadElapsed) {
        this.uploadElapsed = uploadElapsed;
    }

    public double[] getDownloadElapsed() {
        return downloadElapsed;
    }

    public void setDownloadElapsed(double[] downloadElapsed) {
        this.downloadElapsed = downloadElapsed;
    }

    public double[] getUploadThroughputs() {
        return uploadThroughputs;
    }

    public void setUploadThroughputs(double[] uploadThroughputs) {
        this.uploadThroughputs = uploadThroughputs;
    }

    public double[] getDownloadThroughputs() {
        return downloadThroughputs;
    }

    public void setDownloadThroughputs(double[] downloadThroughputs) {
        this.downloadThroughputs = downloadThroughputs;
    }

    public double[] getAverageUploads() {
        return getAverageValues(uploads);
    }

    public double[] getAverageDownloads() {
        return getAverageValues(downloads);
    }

    public double[] getAverageUploadElapsed() {
        return getAverageValues(uploadElapsed);
    }

    public double[] getAverageDownloadElapsed() {
        return getAverageValues(downloadElapsed);
    }

    public double[] getAverageUploadThroughputs() {
        return getAverageValues(uploadThroughputs);
    }

    public double[] getAverageDownloadThroughputs() {
        return getAverageValues(downloadThroughputs);
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void update(LogRecord logRecord, DatePeriod period, int day) {
        Date date = new Date(logRecord.getDate());

        updatePeriods(date, period);

        if (logRecord.serverStatusIs(statusNames[1]) &&
            logRecord.getInboundBytes() != null) {

            uploads[day] += logRecord.getInboundBytes();

            updateUploadData(logRecord, day);

            return;
        }

        if (logRecord.serverStatusIs(statusNames[0]) &&
            logRecord.getOutboundBytes() != null) {

            downloads[day] += logRecord.getOutboundBytes();

            updateDownloadData(logRecord, day);
        }
    }

    public void reset() {
        Arrays.fill(uploads, 0);
        Arrays.fill(downloads, 0);
        Arrays.fill(uploadElapsed, 0);
        Arrays.fill(downloadElapsed, 0);
        Arrays.fill(uploadThroughputs, 0);
        Arrays.fill(downloadThroughputs, 0);

        periods.clear();
        counter = 0;
    }

    // Counts each distinct period only once
    public void updatePeriods(Date date, DatePeriod period) {
        Iterator i = periods.iterator();
        while (i.hasNext()) {
            if (((DatePeriod)i.next()).contains(date)) return;
        }

        periods.add(period);

        ++counter;
    }

    private void updateUploadData(LogRecord logRecord, int day) {
        try {
            FileTransferData data = FileTransferData.uploadDataFor(logRecord);
            if (data.getElapsedTimeMillis() == 0) return;
            
            if (data.getThroughputBytesPerSecond() != 0) {
                uploadElapsed[day] += data.getElapsedTimeMillis();
                uploadThroughputs[day] += data.getThroughputBytesPerSecond();
            }
        } catch (Exception e) {}
    }

    private void updateDownloadData(LogRecord logRecord, int day) {
        try {
            FileTransferData data = FileTransferData.downloadDataFor(logRecord);
            if (data.getElapsedTimeMillis() == 0) return;
            
            if (data.getThroughputBytesPerSecond() != 0) {
                downloadElapsed[day] += data.getElapsedTimeMillis();
                downloadThroughputs[day] += data.getThroughputBytesPerSecond();
            }
        } catch (Exception e) {}
    }

    private double[] getAverageValues(double[] values) {
        double[] res = new double[values.length];
        if (counter == 0) {
            return res;
        }

        for (int i = 0; i < res.length; i++) {
            res[i] = values[i] / counter;
        }

        return res;
    }

    // Splits the packed table; every segment after the first is preceded by its length
    private static String[] decodeAll(String packed, int count) {
        String[] result = new String[count];
        int index = 0;
        int length = packed.length();
        char segmentLength = '\u000f';
        int position = -1;
        while (true) {
            position++;
            result[index++] = decode(packed.substring(position, position + segmentLength));
            if ((position += segmentLength) < length) {
                segmentLength = packed.charAt(position);
            } else {
                return result;
            }
        }
    }

    // Unmasks a string stored XOR-encoded in the class file
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (115 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
