package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.ProcessFactory;
import com.elrorio.util.DatePeriods;
import com.elrorio.util.CalendarFields;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.VisitorBase;

import java.util.Date;

@BeanMarker
public class MonthlyStatistics
implements Metrics<MonthlyStatistics.Visitor> {
    private static final String description;
    private static final int MONTHS_PER_YEAR = 12;
    private final DateMetricsBase base;

    public MonthlyStatistics() {
        this(new DateMetricsBase(12));
    }

    private MonthlyStatistics(DateMetricsBase base) {
        Assert.notNull(base);
        this.base = base;
    }

    @Override
    public void update(Report report, LogRecord record) {
        Date date = new Date(record.getDate());
        int month = CalendarFields.getMonth(date);
        this.base.update(record, DatePeriods.yearOf(date), month);
    }

    @Override
    public void reset() {
        this.base.reset();
    }

    @Override
    public MonthlyStatistics copy() {
        return new MonthlyStatistics(new DateMetricsBase(this.base));
    }

    @Override
    public Object accept(Visitor visitor) throws ProcessFactory {
        return visitor.handle(this);
    }

    public int getInnerPeriods() {
        return this.base.getInnerPeriods();
    }

    public double[] getUploads() {
        return this.base.getUploads();
    }

    public void setUploads(double[] uploads) {
        this.base.setUploads(uploads);
    }

    public double[] getDownloads() {
        return this.base.getDownloads();
    }

    public void setDownloads(double[] downloads) {
        this.base.setDownloads(downloads);
    }

    public double[] getUploadElapsed() {
        return this.base.getUploadElapsed();
    }

    public void setUploadElapsed(double[] uploadElapsed) {
        this.base.setUploadElapsed(uploadElapsed);
    }

    public double[] getDownloadElapsed() {
        return this.base.getDownloadElapsed();
    }

    public void setDownloadElapsed(double[] downloadElapsed) {
        this.base.setDownloadElapsed(downloadElapsed);
    }

    public double[] getUploadThroughputs() {
        return this.base.getUploadThroughputs();
    }

    public void setUploadThroughputs(double[] uploadThroughputs) {
        this.base.setUploadThroughputs(uploadThroughputs);
    }

    public double[] getDownloadThroughputs() {
        return this.base.getDownloadThroughputs();
    }

    public void setDownloadThroughputs(double[] downloadThroughputs) {
        this.base.setDownloadThroughputs(downloadThroughputs);
    }

    public double[] getAverageUploads() {
        return this.base.getAverageUploads();
    }

    public double[] getAverageDownloads() {
        return this.base.getAverageDownloads();
    }

    public double[] getAverageUploadElapsed() {
        return this.base.getAverageUploadElapsed();
    }

    public double[] getAverageDownloadElapsed() {
        return this.base.getAverageDownloadElapsed();
    }

    public double[] getAverageUploadThroughputs() {
        return this.base.getAverageUploadThroughputs();
    }

    public double[] getAverageDownloadThroughputs() {
        return this.base.getAverageDownloadThroughputs();
    }

    public int getCounter() {
        return this.base.getCounter();
    }

    public void setCounter(int counter) {
        this.base.setCounter(counter);
    }

    @Override
    public boolean equals(Object o) {
        return !(this != o && (o == null || this.getClass() != o.getClass()));
    }

    @Override
    public String toString() {
        return description;
    }

    // Decodes the obfuscated description string.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] buffer = chars;
        int key = 8;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int currentKey = key;
                char[] target = buffer;
                int position = index;
                while (true) {
                    char[] output = target;
                    int outputPosition = position;
                    int xorKey = currentKey;
                    char current = target[position];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 112;
                            break;
                        case 1:
                            mask = 60;
                            break;
                        case 2:
                            mask = 19;
                            break;
                        case 3:
                            mask = 85;
                            break;
                        case 4:
                            mask = 97;
                            break;
                        case 5:
                            mask = 96;
                            break;
                        default:
                            mask = 80;
                            break;
                    }
                    output[outputPosition] = (char) (current ^ (xorKey ^ mask));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    currentKey = key;
                    target = buffer;
                    position = key;
                }
                state = 1;
                continue;
            }
            int remaining = limit;
            char[] unusedBuffer = buffer;
            int unusedKey = key;
            limit = remaining;
            if (remaining <= index) {
                String decoded = new String(buffer).intern();
                int unusedLimit = limit;
                description = decoded;
                break;
            }
            state = 0;
        }
    }

    public interface Visitor
    extends VisitorBase {
        public Object handle(MonthlyStatistics statistics) throws ProcessFactory;
    }
}
