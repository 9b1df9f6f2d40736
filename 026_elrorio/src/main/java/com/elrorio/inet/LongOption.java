package com.elrorio.inet;

public class LongOption extends KeyValue {

    public static final String NAME;
    private static final String[] STRINGS;

    static {
        // the strings are stored XOR-masked: a first chunk of 5 chars, then chunks each preceded by their length
        String packed = "";
        int[] mask = {49, 51, 77, 20, 72, 121, 118};
        String[] strings = new String[2];
        int count = 0;
        int position = 0;
        int length = 5;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (106 ^ mask[i % 7]));
            }
            strings[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                break;
            }
            length = packed.charAt(position);
            position++;
        }
        STRINGS = strings;
        NAME = STRINGS[0];
    }

    public LongOption(long value) {
        super(STRINGS[1], String.valueOf(value));
    }

    public long getLongValue() {
        return Long.parseLong(value);
    }
}
