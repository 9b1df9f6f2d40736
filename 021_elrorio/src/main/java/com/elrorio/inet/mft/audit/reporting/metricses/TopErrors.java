package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.AuditEntry;

public class TopErrors extends AbstractComplexMetrics {

    private static final String NAME = decodeString(toCharBuffer(""));
    private static final String[] ERRORS = {
        "", "", ""
    };

    public String getName() {
        return NAME;
    }

    public String[] getErrors() {
        return getKeys();
    }

    public long getErrorCount(String statusCode) {
        return getValue(statusCode);
    }

    public void update(Report report, AuditEntry dailyLog) {
        String statusCode = dailyLog.getCode();
        if (statusCode == null || !isErrorCode(statusCode)) {
            return;
        }
        getEntry(statusCode).increment();
    }

    @Override
    public Object clone() {
        TopErrors te = new TopErrors();
        te.metricses.putAll(metricses);
        return te;
    }

    private boolean isErrorCode(String statusCode) {
        for (int i = 0, size = ERRORS.length; i < size; i++) {
            if (statusCode.startsWith(ERRORS[i])) {
                return true;
            }
        }
        return false;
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
                    key = 118;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 63;
                    break;
            }
            c[i] ^= key;
        }
        return new String(c).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x3f;
        }
        return c;
    }
}
