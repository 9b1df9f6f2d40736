package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable.VisitorException;

public class TotalExternalDownloads implements Metrics<TotalExternalDownloads.Visitor> {

    private static final String STATUS = decode(maskChars(""));

    private long value;

    public TotalExternalDownloads() {

    }

    private TotalExternalDownloads(long value) {
        this.value = value;
    }

    public void update(Report report, LogRecord record) {
        if (record.serverStatusEquals(STATUS))
            value++;
    }

    public void reset() {
        value = 0;
    }

    public TotalExternalDownloads copy() {
        return new TotalExternalDownloads(value);
    }

    public Object accept(Visitor visitor) throws VisitorException {
        return visitor.handle(this);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    private static final String label = decode(maskChars(""));

    @Override
    public String toString() {
        return label;
    }

    private static char[] maskChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 7;
        return chars;
    }

    // XOR with a key that cycles through five values
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 7;
                    break;
            }
            result[i] ^= (char) key;
        }
        return (new String(result)).intern();
    }

}
