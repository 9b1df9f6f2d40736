package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.zip.ArchiveException;
import com.elrorio.util.Assert;
import com.elrorio.util.DateBounds;
import com.elrorio.util.DateRange;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.BaseVisitor;

import java.util.Date;

@ApplicationMarker
public class DailyStatistics
        implements Metrics<DailyStatistics.Visitor> {

    private static final int DAYS_PER_MONTH = 31;

    private final DateMetricsBase base;

    private static final String DISPLAY_NAME;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // each character is XOR-ed with the base key and a key cycling every 7 positions
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 123;
                    break;
                case 4:
                    key = 18;
                    break;
                case 5:
                    key = 76;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (24 ^ key));
            i++;
        } while (i < chars.length);
        DISPLAY_NAME = new String(chars).intern();
    }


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
        int dayOfMonth = DateBounds.getDayOfMonth(date) - 1; //0 based
        base.update(logRecord, DateRange.ofMonth(date), dayOfMonth);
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
        return DISPLAY_NAME;
    }


    public static interface Visitor extends BaseVisitor {
        Object handle(DailyStatistics dailyStatistics)
                throws ArchiveException;
    }

}
