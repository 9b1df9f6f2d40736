package com.elrorio;

public class IndexTag {
    private int index;

    public IndexTag(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    private static final String PREFIX;

    @Override
    public String toString() {
        return PREFIX + index;
    }

    static {
        int i = 0;
        char[] c = "".toCharArray();
        do {
            c[i] = (char) (c[i] ^ switch (i % 5) {
                case 0 -> 102;
                case 1 -> 103;
                case 2 -> 117;
                case 3 -> 47;
                default -> 94;
            });
            i++;
        } while (i < c.length);
        String prefix = new String(c).intern();
        PREFIX = prefix;
    }
}
