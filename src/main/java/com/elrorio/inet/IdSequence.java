package com.elrorio.inet;

public class IdSequence {

    private final int start;
    private int current;

    public IdSequence(int start) {
        this.start = start;
        current = start;
    }

    public int nextValue() {
        int next = current++;
        // wraps back to the start value once the counter overflows
        if (current == Integer.MIN_VALUE) {
            current = start;
        }
        return next;
    }

    @Override
    public String toString() {
        return labels[1] + start + labels[0] + current + '}';
    }

    // === Obfuscated strings ===
    private static final String[] labels;

    private static char[] toChars(String input) {
        char[] data = input.toCharArray();
        if (data.length < 2) {
            data[0] ^= (char) 0x1f;
        }
        return data;
    }

    private static String unmask(char[] data) {
        char[] result = data;
        for (int i = 0, len = result.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 0xf; break;
                case 1: key = 0x79; break;
                case 2: key = 0xd; break;
                case 3: key = 0x5f; break;
                default: key = 0x1f; break;
            }
            result[i] = (char)(result[i] ^ key);
        }
        return new String(result).intern();
    }

    static {
        labels = new String[] {
            unmask(toChars("")),
            unmask(toChars("")),
        };
    }
}
