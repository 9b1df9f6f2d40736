package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.SessionInfo;

public class TopUsers extends AbstractComplexMetrics {

    private static final String NAME = decodeString(prepareChars(""));
    public static final String KEY = decodeString(prepareChars(""));

    public String getName() {
        return NAME;
    }

    public String[] getUsernames() {
        return getKeys();
    }

    public long getSessionCount(String key) {
        return getValue(key);
    }

    public void update(Report report, SessionInfo info) {
        String group = info.getGroup();
        String contentType = info.getContentType();

        if (!KEY.equalsIgnoreCase(group) || contentType == null) return;

        getEntry(contentType).increment();
    }

    @Override
    public Object clone() {
        TopUsers metrics = new TopUsers();
        metrics.metricses.putAll(metricses);
        return metrics;
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ ')' ^ 'v');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len; i < (len = chars.length); i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 17; break;
                case 1: mask = 31; break;
                case 2: mask = 122; break;
                case 3: mask = 48; break;
                default: mask = 95; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
