package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.zip.ArchiveException;
import com.elrorio.util.BaseVisitor;
import com.elrorio.util.MonthUtils;
import com.elrorio.util.YearUtils;

import java.util.Date;

public class MonthlyStatistics implements Metrics<MonthlyStatistics.Visitor> {

    private static final int MONTHS_PER_YEAR = 12;
    private final DateMetricsBase base;
    private static final String DISPLAY_NAME = decode("");

    public MonthlyStatistics() {
        this(new DateMetricsBase(MONTHS_PER_YEAR));
    }

    private MonthlyStatistics(DateMetricsBase base) {
        Assert.notNull(base);
        this.base = base;
    }

    // Reverses the XOR obfuscation applied to string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void update(Report report, LogRecord record) {
        Date date = new Date(record.getDate());
        int monthOfYear = MonthUtils.monthOfYear(date);
        base.update(record, YearUtils.yearOf(date), monthOfYear);
    }

    @Override
    public void reset() {
        base.reset();
    }

    @Override
    public MonthlyStatistics copy() {
        return new MonthlyStatistics(new DateMetricsBase(base));
    }

    @Override
    public Object accept(Visitor visitor) throws ArchiveException {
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

    public double[] getUploadElapsed() {
        return base.getUploadElapsed();
    }

    public void setUploadElapsed(double[] uploadElapsed) {
        base.setUploadElapsed(uploadElapsed);
    }

    public double[] getDownloadElapsed() {
        return base.getDownloadElapsed();
    }

    public void setDownloadElapsed(double[] downloadElapsed) {
        base.setDownloadElapsed(downloadElapsed);
    }

    public double[] getUploadThroughputs() {
        return base.getUploadThroughputs();
    }

    public void setUploadThroughputs(double[] uploadThroughputs) {
        base.setUploadThroughputs(uploadThroughputs);
    }

    public double[] getDownloadThroughputs() {
        return base.getDownloadThroughputs();
    }

    public void setDownloadThroughputs(double[] downloadThroughputs) {
        base.setDownloadThroughputs(downloadThroughputs);
    }

    public double[] getAverageUploads() {
        return base.getAverageUploads();
    }

    public double[] getAverageDownloads() {
        return base.getAverageDownloads();
    }

    public double[] getAverageUploadElapsed() {
        return base.getAverageUploadElapsed();
    }

    public double[] getAverageDownloadElapsed() {
        return base.getAverageDownloadElapsed();
    }

    public double[] getAverageUploadThroughputs() {
        return base.getAverageUploadThroughputs();
    }

    public double[] getAverageDownloadThroughputs() {
        return base.getAverageDownloadThroughputs();
    }

    public int getCounter() {
        return base.getCounter();
    }

    public void setCounter(int counter) {
        base.setCounter(counter);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return true;
    }

    @Override
    public String toString() {
        return DISPLAY_NAME;
    }

    public interface Visitor extends BaseVisitor {

        Object handle(MonthlyStatistics monthlyStatistics) throws ArchiveException;
    }
}
