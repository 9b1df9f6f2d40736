package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.AuditEntry;

public class TopUsers extends AbstractComplexMetrics {

    public static final String KEY = decodeString(toCharBuffer(""));
    private static final String NAME = decodeString(toCharBuffer(""));

    public String getName() {
        return NAME;
    }

    public String[] getUsernames() {
        return getKeys();
    }

    public long getSessionCount(String username) {
        return getValue(username);
    }

    public void update(Report report, AuditEntry dailyLog) {
        String key = dailyLog.getCode();
        String name = dailyLog.getUsername();
        if (!KEY.equalsIgnoreCase(key) || name == null) {
            return;
        }
        getEntry(name).increment();
    }

    @Override
    public Object clone() {
        TopUsers tu = new TopUsers();
        tu.metricses.putAll(metricses);
        return tu;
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
                    key = 62;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 64;
                    break;
            }
            c[i] ^= key;
        }
        return new String(c).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x40;
        }
        return c;
    }
}
