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

    public MonthlyStatistics() {
        this(new DateMetricsBase(MONTHS_PER_YEAR));
    }

    private MonthlyStatistics(DateMetricsBase base) {
        Assert.notNull(base);
        this.base = base;
    }

    public void update(Report report, LogRecord record) {
        Date date = record.getDate();

        int month = DateTools.getMonth(date);

        base.update(record, DateRange.getYear(date), month);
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
        base.setCounter(counter);
    }

    public String toString() {
        return text;
    }

    public interface Visitor extends Visitable.VisitorBase {

        Object handle(MonthlyStatistics metrics) throws Visitable.VisitorException;

    }

    private static final String text = decodeString(toXorChars(""));
    private static char[] toXorChars(String _str) {
        char[] _chars = _str.toCharArray();
        if(_chars.length < 2)
            _chars[0] = (char) (_chars[0] ^ 83);
        return _chars;
    }
    /*
          Decodes an obfuscated string constant by XOR with a repeating five-value key.
      */
    private static String decodeString(char[] str) {
        char[] _chars = str;
        for (int i = 0, _length = _chars.length; i < _length; i++) {
            switch(i % 5) {
                case 0:
                    _chars[i] = (char) (_chars[i] ^ 83);
                    break;
                case 1:
                    _chars[i] = (char) (_chars[i] ^ 95);
                    break;
                case 2:
                    _chars[i] = (char) (_chars[i] ^ 19);
                    break;
                case 3:
                    _chars[i] = (char) (_chars[i] ^ 14);
                    break;
                default:
                    _chars[i] = (char) (_chars[i] ^ 83);
            }
        }
        return new String(_chars).intern();
    }

}
