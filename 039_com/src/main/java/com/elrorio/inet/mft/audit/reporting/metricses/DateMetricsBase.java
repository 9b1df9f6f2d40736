package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.Range;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SourceMarker
public class DateMetricsBase {
    private int innerPeriods;

    private double[] uploads;
    private double[] downloads;
    private double[] uploadElapsed;
    private double[] downloadElapsed;
    private double[] uploadThroughputs;
    private double[] downloadThroughputs;
    
    private List<Range> periods;
    private int counter;

    private static final String[] STRINGS;

    // Decodes the stored texts once at class load.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\r';
        int offset = -1;
        int[] keys = {19, 78, 106, 101, 107, 106, 33};
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= (char) (86 ^ keys[index % 7]);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) break;
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public DateMetricsBase(int innerPeriods) {
        Assert.greaterOrEqual(innerPeriods, 0L, STRINGS[1]);
        this.innerPeriods = innerPeriods;
        uploads = new double[this.innerPeriods];
        downloads = new double[this.innerPeriods];
        uploadElapsed = new double[this.innerPeriods];
        downloadElapsed = new double[this.innerPeriods];
        uploadThroughputs = new double[this.innerPeriods];
        downloadThroughputs = new double[this.innerPeriods];
        periods = new LinkedList<>();
    }

    public DateMetricsBase(DateMetricsBase base) {
        innerPeriods = base.innerPeriods;
        int flag = UserDetail.controlFlag();
        uploads = base.uploads.clone();
        downloads = base.downloads.clone();
        uploadElapsed = base.uploadElapsed.clone();
        downloadElapsed = base.downloadElapsed.clone();
        uploadThroughputs = base.uploadThroughputs.clone();
        downloadThroughputs = base.downloadThroughputs.clone();
        periods = CollectionUtil.copyToArrayList(base.periods);
        counter = base.counter;
        if (Parameters.controlToken() != null) {
            UserDetail.updateControlFlag(flag + 1);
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

    public void update(LogRecord record, Range range, int index) {
        Date date = new Date(record.getDate());
        int flag = UserDetail.branchFlag();

        updatePeriods(date, range);

        if (record.serverStatusIs(STRINGS[0]) && record.getInboundBytes() != null) {
            uploads[index] += record.getInboundBytes();
            updateUploadData(record, index);

            if (flag != 0) return;
        }

        if (record.serverStatusIs(STRINGS[2]) && record.getOutboundBytes() != null) {
            downloads[index] += record.getOutboundBytes();
            updateDownloadData(record, index);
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

    public void updatePeriods(Date date, Range range) {
        int flag = UserDetail.controlFlag();

        for (Range period : periods) {
            boolean periodContainsDate = period.contains(date);

            if (flag != 0) {
                counter++;
                return;
            }
            if (periodContainsDate) return;
        }

        periods.add(range);
        counter++;
    }

    private void updateUploadData(LogRecord record, int index) {
        try {
            FileTransferData fileTransferData = FileTransferData.uploadDataFor(record);
            if (fileTransferData.getElapsedTimeMillis() == 0) return;
            if (fileTransferData.getThroughputBytesPerSecond() != 0) {
                uploadElapsed[index] += fileTransferData.getElapsedTimeMillis();
                uploadThroughputs[index] += fileTransferData.getThroughputBytesPerSecond();
            }
        } catch (Exception ignored) { }
    }

    private void updateDownloadData(LogRecord record, int index) {
        try {
            FileTransferData fileTransferData = FileTransferData.downloadDataFor(record);
            if (fileTransferData.getElapsedTimeMillis() == 0) return;
            if (fileTransferData.getThroughputBytesPerSecond() != 0) {
                downloadElapsed[index] += fileTransferData.getElapsedTimeMillis();
                downloadThroughputs[index] += fileTransferData.getThroughputBytesPerSecond();
            }
        } catch (Exception ignored) { }
    }

    private double[] getAverageValues(double[] values) {
        int flag = UserDetail.branchFlag();

        double[] average = new double[values.length];
        if (counter == 0) return average;
        for (int i = 0; i < average.length; i++) {
            if (flag == 0) return average;

            average[i] = values[i] / counter;
        }
        return average;
    }

}
