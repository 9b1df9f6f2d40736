package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.ListUtils;
import com.elrorio.util.FlowControl;
import com.elrorio.util.Period;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DateMetricsBase {

    private int innerPeriods;
    private double[] uploads;
    private double[] downloads;
    private double[] uploadElapsed;
    private double[] downloadElapsed;
    private double[] uploadThroughputs;
    private double[] downloadThroughputs;
    private List<Period> periods;
    private int counter;

    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // String constants are stored XOR-masked with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 20;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public DateMetricsBase(int innerPeriods) {
        Assert.greaterOrEqual(innerPeriods, 0L, STRINGS[0]);
        this.innerPeriods       = innerPeriods;
        uploads             = new double[this.innerPeriods];
        downloads           = new double[this.innerPeriods];
        uploadElapsed       = new double[this.innerPeriods];
        downloadElapsed     = new double[this.innerPeriods];
        uploadThroughputs   = new double[this.innerPeriods];
        downloadThroughputs = new double[this.innerPeriods];
        periods             = ListUtils.newList();
    }

    public DateMetricsBase(DateMetricsBase base) {
        boolean flag = UserDetail.flowFlag;
        this.innerPeriods       = base.innerPeriods;
        this.uploads            = base.uploads.clone();
        this.downloads          = base.downloads.clone();
        this.uploadElapsed      = base.uploadElapsed.clone();
        this.downloadElapsed    = base.downloadElapsed.clone();
        this.uploadThroughputs  = base.uploadThroughputs.clone();
        this.downloadThroughputs= base.downloadThroughputs.clone();
        this.periods            = ArrayUtils.copyOf(base.periods);
        this.counter            = base.counter;
        if (FlowControl.counter != 0) {
            UserDetail.flowFlag = !flag;
        }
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

    public void update(LogRecord record, Period period, int outerBoundary) {
        updatePeriods(new Date(record.getDate()), period);

        if (isSuccessfulIncomingLog(record)) {
            uploads[outerBoundary] += record.getInboundBytes();

            updateUploadData(record, outerBoundary);
            if (!UserDetail.flowFlag) {
                return;
            }
        }
        if (isSuccessfulOutgoingLog(record)) {
            downloads[outerBoundary] += record.getOutboundBytes();

            updateDownloadData(record, outerBoundary);
        }
    }

    private boolean isSuccessfulIncomingLog(LogRecord record) {
        return record.serverStatusIs(STRINGS[2]) && record.getInboundBytes() != null;
    }

    private boolean isSuccessfulOutgoingLog(LogRecord record) {
        return record.serverStatusIs(STRINGS[1]) && record.getOutboundBytes() != null;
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

    public void updatePeriods(Date recordDate, Period period) {
        boolean flag = UserDetail.flowFlag;
        for (Period havingPeriod : periods) {
            boolean contains = havingPeriod.contains(recordDate);
            if (flag) {
                counter++;
                return;
            }
            if (contains) {
                return;
            }
        }
        periods.add(period);
        counter++;
    }

    private void updateUploadData(LogRecord record, int outerBoundary) {
        try {
            FileTransferData data = FileTransferData.dataFor(record.getServerMessage());
            if (data.elapsedTime != 0 && data.throughput != 0) {
                uploadElapsed[outerBoundary] += data.elapsedTime;
                uploadThroughputs[outerBoundary] += data.throughput;
            }
        } catch (Exception e) { // NOSONAR
            //ignore
        }
    }

    private void updateDownloadData(LogRecord record, int outerBoundary) {
        try {
            FileTransferData data = FileTransferData.dataFor(record.getServerMessage());
            if (data.elapsedTime != 0 && data.throughput != 0) {
                downloadElapsed[outerBoundary] += data.elapsedTime;
                downloadThroughputs[outerBoundary] += data.throughput;
            }
        } catch (Exception e) {// NOSONAR
            //ignore
        }
    }

    private double[] getAverageValues(final double[] values) {
        boolean flag = UserDetail.flowFlag;
        double[] average = new double[values.length];
        if (counter == 0) {
            return average;
        }

        for (int i = 0; i < average.length; i++) {
            if (flag) {
                return average;
            }
            average[i] = values[i] / counter;
        }

        return average;
    }
}
