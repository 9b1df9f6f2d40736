package com.elrorio;

public final class Priority implements Comparable {
    private String label;
    private int level;

    public static final Priority LOW = new Priority(decode(toChars("")), 1);
    public static final Priority MEDIUM = new Priority(decode(toChars("")), 2);
    public static final Priority HIGH = new Priority(decode(toChars("")), 3);
    public static final Priority CRITICAL = new Priority(decode(toChars("")), 4);

    protected Priority(String label, int level) {
        Preconditions2.checkNotNull((Object) label);
        this.label = label;
        this.level = level;
    }

    public String getLabel() {
        return label;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public int hashCode() {
        return level;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public int compareTo(Object o) {
        Priority p = (Priority)o;
        if (level > p.level) return 1;
        if (level < p.level) return -1;
        return 0;
    }

    // Stored strings are XOR-masked and decoded once at class initialization.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 87; break;
                case 1: key = 32; break;
                case 2: key = 49; break;
                case 3: key = 84; break;
                default: key = 34; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
