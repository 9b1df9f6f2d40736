package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Schedule;

public class ActionCenterSettings {

    public Schedule statisticsSchedule;
    public Schedule reportCheckSchedule;
    public boolean enabled;
    private static final String[] toStringParts;

    public ActionCenterSettings(final Schedule statisticsSchedule, final Schedule reportCheckSchedule, final boolean enabled) {
        super();
        this.statisticsSchedule = statisticsSchedule;
        this.reportCheckSchedule = reportCheckSchedule;
        this.enabled = enabled;
    }

    public ActionCenterSettings() {
        super();
    }

    @Override
    public String toString() {
        return new StringBuilder().append(toStringParts[2]).append(this.statisticsSchedule).append(toStringParts[1]).append(this.reportCheckSchedule).append(toStringParts[0]).append(this.enabled).append('}').toString();
    }

    // Decodes the encoded string constants; each chunk after the first is prefixed by its length.
    static {
        final String[] parts = new String[3];
        int count = 0;
        final String encoded = "";
        final int length = encoded.length();
        int chunkLength = 10;
        int start = -1;
        while (true) {
            start++;
            final char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (19 ^ mask));
                index++;
            } while (index < chars.length);
            parts[count++] = new String(chars).intern();
            start += chunkLength;
            if (start >= length) {
                break;
            }
            chunkLength = encoded.charAt(start);
        }
        toStringParts = parts;
    }
}
