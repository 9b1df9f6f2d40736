package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.SessionInfo;

public class TotalBytesUploaded extends AbstractMetrics {

    private static final String NAME = unmaskString(toMaskedChars(""));
    public static final String KEY = unmaskString(toMaskedChars(""));

    public String getName() {
        return NAME;
    }

    public void update(Report report, SessionInfo info) {
        String group = info.getGroup();
        long bytes = info.getRangeStart();

        if (!KEY.equalsIgnoreCase(group) || -1 == bytes) return;

        value += bytes;
    }

    @Override
    public Object clone() {
        TotalBytesUploaded uploaded = new TotalBytesUploaded();
        uploaded.value = value;
        return uploaded;
    }

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x32);
        }
        return chars;
    }

    private static String unmaskString(char[] chars) {
        for (int i = 0, len; i < (len = chars.length);i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 58; break;
                case 1: mask = 94; break;
                case 2: mask = 67; break;
                case 3: mask = 43; break;
                default: mask = 50; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
