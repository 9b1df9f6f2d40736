/*
 * Counts session records whose group equals KEY, ignoring case, and keeps the count in the
 * inherited value field. The report passed to update is ignored. clone copies the count into a new
 * instance. Both string constants are computed by the private helpers when the class is first
 * initialised.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.SessionInfo;

/**
 * Represents the total files uploaded metrics.
 */
public class TotalUploads extends AbstractMetrics {

    public static final String KEY = decode(prepare(""));

    private static final String NAME = decode(prepare(""));

    public String getName() {
        return NAME;
    }

    public void update(Report report, SessionInfo sessionInfo) {
        String group = sessionInfo.getGroup();

        // A null group never matches, and every match adds exactly one. Four matching records move
        // the count from 0 to 4.
        if (KEY.equalsIgnoreCase(group)) {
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
        TotalUploads cloned = new TotalUploads();
        // The copy carries only the counter, so further updates affect one instance alone.
        cloned.value = value;
        return cloned;
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // Each position's character is XORed with one of five masks, picked by the index modulo 5.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 97;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
