package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.AuditEntry;

public class TopExternalDownloads extends AbstractComplexMetrics {

    public static final String KEY = decodeString(toCharBuffer(""));
    private static final String NAME = decodeString(toCharBuffer(""));

    public String getName() {
        return NAME;
    }

    public String[] getFilenames() {
        return getKeys();
    }

    public long getFileCount(String filename) {
        return getValue(filename);
    }

    public void update(Report report, AuditEntry dailyLog) {
        String key = dailyLog.getCode();
        String filename = dailyLog.getFilename();
        if (!KEY.equalsIgnoreCase(key) || filename == null) {
            return;
        }
        getEntry(filename).increment();
    }

    @Override
    public Object clone() {
        TopExternalDownloads dtd = new TopExternalDownloads();
        dtd.metricses.putAll(metricses);
        return dtd;
    }

    @Override
    public String toString() {
        return getName();
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeString(char[] c) {
        for (int i = 0, size = c.length; i < size; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 103;
                    break;
            }
            c[i] ^= key;
        }
        return new String(c).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x67;
        }
        return c;
    }
}
