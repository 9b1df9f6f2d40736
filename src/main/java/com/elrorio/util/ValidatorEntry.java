package com.elrorio.util;

public class ValidatorEntry {
    
    public final Class type;
    public final Validator validator;
    private static final String[] strings = unpack("", 19, 98, new String[2]);

    public ValidatorEntry(Class type, Validator validator) {
        Checks.notNull(type);
        this.type = type;
        Checks.notNull(validator);
        this.validator = validator;
    }

    @Override
    public String toString() {
        return strings[0] + type +
                strings[1] + validator +
                '}';
    }

    // Decodes the masked string table; every chunk after the first is preceded by its length
    private static String[] unpack(String packed, int firstLength, int seed, String[] out) {
        int[] keys = {13, 69, 27, 101, 125, 116, 13};
        int index = 0;
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (seed ^ keys[j % 7]));
            }
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return out;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }
}
