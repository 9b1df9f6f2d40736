package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.DateRange;
import com.elrorio.util.DateTools;
import com.elrorio.util.Visitable;

import java.util.Date;

public class MonthlyStatistics implements Metrics<MonthlyStatistics.Visitor> {
    private static final int MONTHS_PER_YEAR = 12;
    private final DateMetricsBase base;
    private static final String NAME = decode(prepare(""));
    
    public MonthlyStatistics() {
        this(new DateMetricsBase(MONTHS_PER_YEAR));
    }
    
    private MonthlyStatistics(DateMetricsBase base) {
        Assert.notNull(base);
        this.base = base;
    }
    
    public void update(Report report, LogRecord logRecord) {
        Date date = logRecord.getDate();
        int month = DateTools.getMonth(date);
        base.update(logRecord, DateRange.getYear(date), month);
    }
    
    public void reset() {
        base.reset();
    }
    
    public MonthlyStatistics copy() {
        return new MonthlyStatistics(new DateMetricsBase(base));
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
        this.base.setCounter(counter);
    }
    
    public interface Visitor extends Visitable.VisitorBase {
        Object handle(MonthlyStatistics metrics) throws Visitable.VisitorException;
    }
    
    @Override
    public String toString() {
        return NAME;
    }
    
    // First stage of decoding an obfuscated string literal
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }
    
    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
