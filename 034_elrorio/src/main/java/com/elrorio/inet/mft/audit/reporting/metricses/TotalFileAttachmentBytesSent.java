/*
 * Keeps a running byte sum for session records whose group equals KEY, ignoring case. Each update
 * reads the record's group and range start and adds the range start to the inherited value field.
 * The report argument is not read. clone returns a fresh instance holding the same total. NAME and
 * KEY are built once, when the class is initialised.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.SessionInfo;

/**
 * Measures total bytes sent over file attachments.
 */
public class TotalFileAttachmentBytesSent extends AbstractMetrics {

    private static final String NAME = decode(prepare(""));
    public static final String KEY = decode(prepare(""));

    public String getName() {
        return NAME;
    }

    public void update(Report report, SessionInfo sessionInfo) {
        String group = sessionInfo.getGroup();
        // The range start is used as the byte count, and -1 marks a record without one, which the
        // test below skips.
        long bytes = sessionInfo.getRangeStart();

        // A null group fails equalsIgnoreCase, so it never adds. Example: a matching record with
        // range start 512 raises a total of 1000 to 1512.
        if (KEY.equalsIgnoreCase(group) && -1 != bytes) {
            value += bytes;
        }
    }

    @Override
    public Object clone() {
        // Only value is copied, so later updates to either instance leave the other unchanged.
        TotalFileAttachmentBytesSent cloned = new TotalFileAttachmentBytesSent();
        cloned.value = value;
        return cloned;
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // Each character is XORed with a mask chosen by its index modulo 5, so indexes 0, 5 and 10
        // share one mask; intern makes equal results share one String instance.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 51;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
