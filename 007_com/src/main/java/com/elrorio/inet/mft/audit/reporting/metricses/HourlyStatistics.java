package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.BaseVisitor;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.CodecException;
import com.elrorio.util.DateRanges;
import com.elrorio.util.DateUtils;

import java.util.Date;

@ClassMarker
public class HourlyStatistics implements Metrics<HourlyStatistics.Visitor> {

    private static final int HOURS_PER_DAY = 24;
    private final DateMetricsBase base;

    public HourlyStatistics() {
        this(new DateMetricsBase(HOURS_PER_DAY));
    }

    private HourlyStatistics(DateMetricsBase base) {
        Assert.notNull(base);
        this.base = base;
    }

    public interface Visitor extends BaseVisitor {
        Object handle(HourlyStatistics hourlyStatistics) throws CodecException;
    }

    @Override
    public void update(Report report, LogRecord logRecord) {
        Date date = new Date(logRecord.getDate());
        int hour = DateUtils.getHour(date);
        base.update(logRecord, DateRanges.startOf(date), hour);
    }

    @Override
    public void reset() {
        base.reset();
    }

    @Override
    public HourlyStatistics copy() {
        return new HourlyStatistics(new DateMetricsBase(base));
    }

    @Override
    public Object accept(Visitor visitor) throws CodecException {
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
        return description;
    }

    private static final String description = "7\r\rv]\u00025t\u0019N\f<@q\u001D<\u0010eXjKi[\u0004b\u0003u@>U*KMp\u0017#=\u0018K\\\u000F\f\u007f\r\u0018q\u0010#O]LBZ,XA\u001A\u001C\f/\u00027SBx$\u001B@8^\u001A1*8UM";
}
