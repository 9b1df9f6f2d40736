package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.transfer.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TotalExternalDownloads implements Metrics<TotalExternalDownloads.Visitor> {

    private static final String STATUS = decodeToString(toMaskedChars(""));
    private static final String label = decodeToString(toMaskedChars(""));
    private long value;

    public TotalExternalDownloads() {}

    private TotalExternalDownloads(long value) {
        this.value = value;
    }

    @Override
    public void update(Report report, LogRecord record) {
        if (!record.serverStatusEquals(STATUS)) return;

        value += 1;
    }

    @Override
    public void reset() {
        value = 0;
    }

    @Override
    public TotalExternalDownloads copy() {
        return new TotalExternalDownloads(value);
    }

    @Override
    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return label;
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    // XOR-decodes a string constant with a repeating five-value key.
    private static String decodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
