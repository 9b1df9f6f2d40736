package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable.VisitorException;

public class TotalDownloads implements Metrics<TotalDownloads.Visitor> {

    private static final String NAME = decryptString(unmaskChars(""));

    private static final String STATUS = decryptString(unmaskChars(""));

    private long value;

    public TotalDownloads() {
    }

    private TotalDownloads(long value) {
        this.value = value;
    }

    @Override
    public void update(Report report, FileMetadata file) {
        if (!file.hasStatus(STATUS)) {
            return;
        }

        value++;
    }

    @Override
    public void reset() {
        value = 0;
    }

    @Override
    public TotalDownloads copy() {
        return new TotalDownloads(value);
    }

    @Override
    public Object accept(Visitor visitor) throws VisitorException {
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
        return NAME;
    }

    // Reverses the XOR masking of the string constants.
    private static char[] unmaskChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Visitor {

        Object handle(TotalDownloads payload) throws VisitorException;
    }
}
