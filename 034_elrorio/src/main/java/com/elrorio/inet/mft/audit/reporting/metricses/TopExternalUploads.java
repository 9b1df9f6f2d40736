package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.SessionInfo;

public class TopExternalUploads extends AbstractComplexMetrics {

    private static final String NAME = decodeString(prepareChars(""));
    public static final String KEY = decodeString(prepareChars(""));

    public String getName() {
        return NAME;
    }

    public String[] getFilenames() {
        return getKeys();
    }

    public long getFileCount(String key) {
        return getValue(key);
    }

    public void update(Report report, SessionInfo info) {
        String group = info.getGroup();
        String label = info.getLabel();

        if (!KEY.equalsIgnoreCase(group) || label == null) return;

        getEntry(label).increment();
    }

    @Override
    public Object clone() {
        TopExternalUploads metrics = new TopExternalUploads();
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
            chars[0] = (char)(chars[0] ^ ':' ^ ';');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len; i < (len = chars.length); i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 123; break;
                case 1: mask = 121; break;
                case 2: mask = 102; break;
                case 3: mask = 47; break;
                default: mask = 1; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
