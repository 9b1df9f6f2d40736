package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable.VisitorException;

public class TotalExternalBytesDownloaded implements Metrics<TotalExternalBytesDownloaded.Visitor> {

    private static final String STATUS = decode(maskChars(""));

    private long value;

    public TotalExternalBytesDownloaded() {

    }

    private TotalExternalBytesDownloaded(long value) {
        this.value = value;
    }

    public void update(Report report, LogRecord record) {
        if (record.serverStatusEquals(STATUS) && record.outboundBytesSet())
            value += record.getOutboundBytes();
    }

    public void reset() {
        value = 0;
    }

    public TotalExternalBytesDownloaded copy() {
        return new TotalExternalBytesDownloaded(value);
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
        if (chars.length < 2) chars[0] ^= 5;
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
                    key = 120;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 5;
                    break;
            }
            result[i] ^= (char) key;
        }
        return (new String(result)).intern();
    }

}
