package com.elrorio.inet;

public class IntCode extends Attribute2 {

    public final int code;

    public IntCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return prefix + code + '}';
    }

    private static final String prefix;

    // decodes the toString prefix
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 80;
                    break;
                case 4:
                    key = 37;
                    break;
                case 5:
                    key = 68;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (22 ^ key));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }
}
