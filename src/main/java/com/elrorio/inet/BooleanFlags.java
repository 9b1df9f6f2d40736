package com.elrorio.inet;

public class BooleanFlags {

    public final boolean option1;
    public final boolean option2;
    public final boolean option3;
    public final boolean option4;
    public final boolean option5;
    public final boolean option6;
    private static final String[] strings;

    // decodes the packed string table, one key per packed part
    static {
        String[] decoded = new String[6];
        int count = 0;
        String[] packedParts = {"", ""};
        int[] keys = {49, 36};
        int[] mask = {74, 43, 38, 3, 120, 64, 52};
        for (int part = 0; part < packedParts.length; part++) {
            String packed = packedParts[part];
            int length = packed.length();
            char partLength = '\t';
            int index = -1;
            while (true) {
                index++;
                char[] chars = packed.substring(index, index + partLength).toCharArray();
                int pos = 0;
                do {
                    chars[pos] = (char) (chars[pos] ^ (keys[part] ^ mask[pos % 7]));
                    pos++;
                } while (pos < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((index += partLength) >= length) {
                    break;
                }
                partLength = packed.charAt(index);
            }
        }
        strings = decoded;
    }

    public BooleanFlags(boolean option1, boolean option2, boolean option3, boolean option4, boolean option5, boolean option6) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.option5 = option5;
        this.option6 = option6;
    }

    @Override
    public String toString() {
        return "" + strings[3] + option1 + strings[1] + option2 + strings[0] + option3 + strings[4] + option4 + strings[2] + option5 + strings[5] + option6 + '}';
    }
}
