package com.elrorio.inet;

import static com.elrorio.util.Checks.checkNotNull;

public class TaggedValue {
    public final String key;
    public final String value;
    public final FileAttributes2 info;
    private static final String[] strings;

    // decodes the packed string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u0015';
        int index = -1;
        int[] mask = {120, 60, 46, 126, 2, 78, 55};
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                chars[pos] = (char) (chars[pos] ^ (62 ^ mask[pos % 7]));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        strings = decoded;
    }

    public TaggedValue(String key, String value, FileAttributes2 info) {
        checkNotNull(key);
        this.key = key;
        checkNotNull(value);
        this.value = value;
        checkNotNull(info);
        this.info = info;
    }

    @Override
    public String toString() {
        return "" + strings[0] + key + '\'' + strings[1] + value + '\'' + strings[2] + info + '}';
    }
}
