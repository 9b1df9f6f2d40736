package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Schedule;

public class ScheduleRange {

    public Schedule startSchedule;
    public Schedule endSchedule;
    public boolean enabled;

    private static final String[] labels = decode("", '6', 3);

    public ScheduleRange(Schedule startSchedule, Schedule endSchedule, boolean enabled) {
        this.startSchedule = startSchedule;
        this.endSchedule = endSchedule;
        this.enabled = enabled;
    }

    public ScheduleRange() { }

    @Override
    public String toString() {
        return labels[0] + startSchedule + labels[2] + endSchedule +
                labels[1] + enabled + '}';
    }

    // Splits the packed constant into length-prefixed parts and decodes each of them.
    private static String[] decode(String packed, char firstLength, int count) {
        String[] result = new String[count];
        int index = 0;
        int offset = 0;
        int length = firstLength;
        while (true) {
            result[index++] = decode(packed.substring(offset, offset + length));
            offset += length;
            if (offset >= packed.length()) {
                return result;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    // Reverses the XOR encoding of a string constant.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (9 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
