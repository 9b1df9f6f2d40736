package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.VisitorException;
import com.elrorio.util.DatePeriods;
import com.elrorio.util.DateUtils2;
import com.elrorio.util.LogAnnotation;
import com.elrorio.util.BaseVisitor;

import java.util.Date;

@LogAnnotation
public class DailyStatistics implements Metrics<DailyStatistics.Visitor> {
    private static final int DAYS_PER_MONTH  = 31;

    private final DateMetricsBase base;
    private static final String description = decode("");

    public DailyStatistics() {
        this(new DateMetricsBase(DAYS_PER_MONTH));
    }

    private DailyStatistics(DateMetricsBase base) {
        Assert.notNull(base);

        this.base = base;
    }

    @Override
    public void update(Report report, LogRecord logRecord) {
        Date date = new Date(logRecord.getDate());
        base.update(logRecord, DatePeriods.monthOf(date), DateUtils2.getDay(date) - 1);
    }

    @Override
    public void reset() {
        base.reset();
    }

    @Override
    public Object accept(Visitor visitor) throws VisitorException {
        return visitor.handle(this);
    }

    @Override
    public DailyStatistics copy() {
        return new DailyStatistics(new DateMetricsBase(base));
    }

    public interface Visitor extends BaseVisitor {
        Object handle(DailyStatistics dailyStatistics) throws VisitorException;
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
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        return true;
    }

    @Override
    public String toString() {
        return description;
    }

    // Unmasks a string stored XOR-encoded in the class file
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (91 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
