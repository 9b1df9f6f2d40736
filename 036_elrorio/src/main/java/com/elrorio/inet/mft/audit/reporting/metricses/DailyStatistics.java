package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.zip.ArchiveException;
import com.elrorio.util.BaseVisitor;
import com.elrorio.util.DateUtils;
import com.elrorio.util.Period;
import com.elrorio.util.Periods;

import java.util.Date;

public class DailyStatistics implements Metrics<DailyStatistics.Visitor> {
    private static final int DAYS_PER_MONTH = 31;
    private final DateMetricsBase base;

    private static final String LABEL = decode("");

    // String constants are stored XOR-masked with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 97;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public DailyStatistics() {
        this(new DateMetricsBase(DAYS_PER_MONTH));
    }

    private DailyStatistics(DateMetricsBase base) {
        Assert.notNull(base);

        this.base = base;
    }

    @Override
    public void update(Report report, LogRecord record) {
        Date recordDate = new Date(record.getDate());
        int outerBoundary = DateUtils.dayOfMonth(recordDate) - 1;
        Period period = Periods.dayOf(recordDate);
        base.update(record, period, outerBoundary);
    }

    @Override
    public void reset() {
        base.reset();
    }

    @Override
    public Object accept(Visitor visitor) throws ArchiveException {
        return visitor.handle(this);
    }

    @Override
    public DailyStatistics copy() {
        return new DailyStatistics(new DateMetricsBase(base));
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
        return LABEL;
    }

    public interface Visitor extends BaseVisitor {

        Object handle(DailyStatistics metrics) throws ArchiveException;
    }
}
