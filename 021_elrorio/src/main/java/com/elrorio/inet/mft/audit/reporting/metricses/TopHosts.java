package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.AuditEntry;
import com.elrorio.util.StringTools;

public class TopHosts extends AbstractComplexMetrics {

    public static final String GENERAL_KEY = decodeString(toCharBuffer(""));
    public static final String USER_KEY = decodeString(toCharBuffer(""));
    private static final String NAME = decodeString(toCharBuffer(""));

    public String getName() {
        return NAME;
    }

    public String[] getHosts() {
        return getKeys();
    }

    public long getSessionCount(String host) {
        return getValue(host);
    }

    public void update(Report report, AuditEntry dailyLog) {
        String host = dailyLog.getHost();
        String key = dailyLog.getCode();

        if (host == null) {
            return;
        }
        boolean userAccount = StringTools.isValidString(report.getUsername());
        if ((userAccount ? USER_KEY : GENERAL_KEY).equalsIgnoreCase(key)) {
            getEntry(host).increment();
        }
    }

    @Override
    public Object clone() {
        TopHosts ts = new TopHosts();
        ts.metricses.putAll(metricses);
        return ts;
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
                    key = 78;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 46;
                    break;
            }
            c[i] ^= key;
        }
        return new String(c).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x2e;
        }
        return c;
    }
}
