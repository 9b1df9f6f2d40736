package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.DateRange;
import com.elrorio.util.DateTools;
import com.elrorio.util.Visitable;

import java.util.Date;

public class HourlyStatistics implements Metrics<HourlyStatistics.Visitor> {
    private static final int HOURS_PER_DAY = 24;
    private final DateMetricsBase base;
    private static final String NAME = decode(prepare(""));
    
    public HourlyStatistics() {
        this(new DateMetricsBase(HOURS_PER_DAY));
    }
    
    private HourlyStatistics(DateMetricsBase base) {
        Assert.notNull(base);
        this.base = base;
    }
    
    public void update(Report report, LogRecord logRecord) {
        Date date = logRecord.getDate();
        int hour = DateTools.getHour(date);
        base.update(logRecord, DateRange.getDay(date), hour);
    }
    
    public void reset() {
        base.reset();
    }
    
    public HourlyStatistics copy() {
        return new HourlyStatistics(new DateMetricsBase(base));
    }
    
    public Object accept(Visitor visitor) throws Visitable.VisitorException {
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
    
    public double[] getAverageUploads() {
        return base.getAverageUploads();
    }
    
    public double[] getAverageDownloads() {
        return base.getAverageDownloads();
    }
    
    public int getCounter() {
        return base.getCounter();
    }
    
    public void setCounter(int counter) {
        base.setCounter(counter);
    }
    
    public interface Visitor extends Visitable.VisitorBase {
        Object handle(HourlyStatistics metrics) throws Visitable.VisitorException;
    }
    
    @Override
    public String toString() {
        return NAME;
    }
    
    // First stage of decoding an obfuscated string literal
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }
    
    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
