package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.SessionInfo;

public class TotalFileAttachmentBytesReceived extends AbstractMetrics {

	private static final String NAME = unmaskString(toMaskedChars(""));
	public static final String KEY = unmaskString(toMaskedChars(""));

    public String getName() {
        return NAME;
    }

    public void update(Report report, SessionInfo info) {
        String group = info.getGroup();
        long size = info.getRangeEnd();

        if (!KEY.equalsIgnoreCase(group) || -1 == size) return;

        value += size;
    }

    @Override
    public Object clone() {
    	TotalFileAttachmentBytesReceived received = new TotalFileAttachmentBytesReceived();
    	received.value = value;
        return received;
    }

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u007f');
        }
        return chars;
    }

    private static String unmaskString(char[] chars) {
        for (int i = 0, len; i < (len = chars.length); i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 18; break;
                case 1: mask = 65; break;
                case 2: mask = 29; break;
                case 3: mask = 113; break;
                default: mask = 127; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
