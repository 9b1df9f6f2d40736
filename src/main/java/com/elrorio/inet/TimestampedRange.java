package com.elrorio.inet;

public class TimestampedRange {

    public final int start;
    public final int end;
    public final long createdAt;

    private static final String[] labels = {
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars(""))
    };

    public TimestampedRange(int start, int end) {
        this.start = start;
        this.end = end;
        this.createdAt = MicroTime.now();
    }

    @Override
    public String toString() {
        return labels[1] + start + labels[0] + end + labels[2] + createdAt + '}';
    }

    private static char[] toXorChars(String value) {
        char[] data = value.toCharArray();
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ 0x69);
        }
        return data;
    }

    private static String decodeText(char[] data) {
        int n = data.length;
        char[] buffer = data;
        for (int i = 0; i < n; i++) {
            buffer[i] = (char) (buffer[i] ^ (i % 5 == 0 ? 64 : i % 5 == 1 ? 61 : i % 5 == 2 ? 104 : i % 5 == 3 ? 97 : 105));
        }
        return new String(buffer).intern();
    }
}
