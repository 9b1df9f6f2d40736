package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable.VisitorException;

public class TotalExternalUploads implements Metrics<TotalExternalUploads.Visitor> {

    private static final String STATUS = decode(maskChars(""));

    private long value;

    public TotalExternalUploads() {

    }

    private TotalExternalUploads(long value) {
        this.value = value;
    }

    public void update(Report report, LogRecord record) {
        if (record.serverStatusEquals(STATUS))
            value++;
    }

    public void reset() {
        value = 0;
    }

    public TotalExternalUploads copy() {
        return new TotalExternalUploads(value);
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
        if (chars.length < 2) chars[0] ^= 0x13;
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
                    key = 35;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 19;
                    break;
            }
            result[i] ^= (char) key;
        }
        return (new String(result)).intern();
    }

}
