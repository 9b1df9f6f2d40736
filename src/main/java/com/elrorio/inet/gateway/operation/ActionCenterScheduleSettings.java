package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Schedule;

public class ActionCenterScheduleSettings {
    public Schedule statisticsCollectionSchedule;
    public Schedule reportCheckSchedule;
    public boolean enabled;
    private static final String[] labels;

    // toString labels, unpacked from length-prefixed encoded chunks
    static {
        String packed = "";
        String[] decoded = new String[3];
        int count = 0;
        int chunkLength = 22;
        int offset = 0;
        while (true) {
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength));
            offset += chunkLength;
            if (offset >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(offset);
            offset++;
        }
        labels = decoded;
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (59 ^ mask));
        }
        return new String(chars).intern();
    }

    public ActionCenterScheduleSettings(Schedule statisticsCollectionSchedule, Schedule reportCheckSchedule, boolean enabled) {
        this.statisticsCollectionSchedule = statisticsCollectionSchedule;
        this.reportCheckSchedule = reportCheckSchedule;
        this.enabled = enabled;
    }

    public ActionCenterScheduleSettings() {
    }

    @Override
    public String toString() {
        return labels[2] +
                statisticsCollectionSchedule +
                labels[0] + reportCheckSchedule +
                labels[1] + enabled +
                '}';
    }
}
