package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.SessionInfo;
import com.elrorio.util.StringTools;

public class TopHosts extends AbstractComplexMetrics {

    public static final String GENERAL_KEY = decodeString(prepareChars(""));
    public static final String USER_KEY = decodeString(prepareChars(""));
    private static final String NAME = decodeString(prepareChars(""));

    public String getName() {
        return NAME;
    }

    public String[] getHosts() {
        return getKeys();
    }

    public long getSessionCount(String key) {
        return getValue(key);
    }

    public void update(Report report, SessionInfo info) {
        String path = info.getPath();
        String group = info.getGroup();

        if (path == null) return;

        String key = StringTools.isValidString(report.getUsername()) ? USER_KEY : GENERAL_KEY;

        if (key.equalsIgnoreCase(group)) {
            getEntry(path).increment();
        }
    }

    @Override
    public Object clone() {
        TopHosts metrics = new TopHosts();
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
            chars[0] = (char) (chars[0] ^ 0x73);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len; i < (len = chars.length); i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 122; break;
                case 1: mask = 67; break;
                case 2: mask = 111; break;
                case 3: mask = 72; break;
                default: mask = 115; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
