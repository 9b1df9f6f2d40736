package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Schedule;

/**
 * Data class for Action Center service settings.
 *
 */
public class ActionCenterSettings {

    public Schedule statisticsCollectionSchedule;
    public Schedule reportCheckSchedule;
    public boolean enabled;

    public ActionCenterSettings(
            Schedule statisticsCollectionSchedule, Schedule reportCheckSchedule, boolean enabled) {

        this.statisticsCollectionSchedule = statisticsCollectionSchedule;
        this.reportCheckSchedule = reportCheckSchedule;
        this.enabled = enabled;
    }

    public ActionCenterSettings() {
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[1]).append(statisticsCollectionSchedule)
                .append(labels[0]).append(reportCheckSchedule)
                .append(labels[2]).append(enabled)
                .append('}').toString();
    }

    private static final String[] labels;

    // Decodes the packed string table of length-prefixed chunks.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u0016';
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + chunkLength));
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        labels = decoded;
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (89 ^ mask));
        }
        return new String(chars).intern();
    }
}
