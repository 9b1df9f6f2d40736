package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.SessionInfo;

public class TotalExternalDownloads extends AbstractMetrics {

    private static final String NAME = unmaskString(toMaskedChars(""));
    public static final String KEY = unmaskString(toMaskedChars(""));

    public String getName() {
        return NAME;
    }

    public void update(Report report, SessionInfo info) {
        String result = info.getGroup();

        if (KEY.equalsIgnoreCase(result)) {
            value += 1;
        }
    }

    @Override
    public Object clone() {
        TotalExternalDownloads downloads = new TotalExternalDownloads();
        downloads.value = value;
        return downloads;
    }

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ ' ');
        }
        return chars;
    }

    private static String unmaskString(char[] chars) {
        for (int i = 0, len; i < (len = chars.length);i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 114; break;
                case 1: mask = 17; break;
                case 2: mask = 110; break;
                case 3: mask = 81; break;
                default: mask = 32; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
