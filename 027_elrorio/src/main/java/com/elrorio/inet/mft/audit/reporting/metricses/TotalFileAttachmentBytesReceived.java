package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable.VisitorException;

public class TotalFileAttachmentBytesReceived implements Metrics<TotalFileAttachmentBytesReceived.Visitor> {

    private static final String STATUS = decode(maskChars(""));

    private long value;

    public TotalFileAttachmentBytesReceived() {

    }

    private TotalFileAttachmentBytesReceived(long value) {
        this.value = value;
    }

    public void update(Report report, LogRecord record) {
        if (record.serverStatusEquals(STATUS) && record.outboundBytesSet())
            value += record.getOutboundBytes();
    }

    public void reset() {
        value = 0;
    }

    public TotalFileAttachmentBytesReceived copy() {
        return new TotalFileAttachmentBytesReceived(value);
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
        if (chars.length < 2) chars[0] ^= 0x1e;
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
                    key = 28;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 30;
                    break;
            }
            result[i] ^= (char) key;
        }
        return (new String(result)).intern();
    }
}
