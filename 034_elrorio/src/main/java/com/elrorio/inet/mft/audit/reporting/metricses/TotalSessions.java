package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.SessionInfo;
import com.elrorio.util.StringTools;

/**
 * Represents a total sessions metric.
 */
public class TotalSessions extends AbstractMetrics {

    private static final String NAME = decode(prepare(""));
    public static final String GENERAL_KEY = decode(prepare(""));
    public static final String USER_KEY = decode(prepare(""));

    public String getName() {
        return NAME;
    }

    /**
     * Updates this metrics with the given session information.
     *
     * @param report      Report updated as a result of session activity.
     * @param sessionInfo Session information.
     */
    public void update(Report report, SessionInfo sessionInfo) {
        String group = sessionInfo.getGroup();
        String key = StringTools.isValidString(report.getUsername()) ? USER_KEY : GENERAL_KEY;

        if (key.equalsIgnoreCase(group)) {
            value++;
        }
    }

    /**
     * Creates a copy of this value object.
     *
     * @return A copy of this object.
     */
    @Override
    public Object clone() {
        TotalSessions cloned = new TotalSessions();
        cloned.value = value;
        return cloned;
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 90;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
