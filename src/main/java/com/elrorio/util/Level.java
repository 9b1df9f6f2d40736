package com.elrorio.util;

/**
 * Comparable levels, each with a name and a numeric order.
 */
public final class Level
    implements Comparable
{

    private String name;
    private int level;

    public final static Level ONE;

    public final static Level TWO;

    public final static Level THREE;

    public final static Level FOUR;

    static {
        String[] names = new String[4];
        int count = unpack("", 4, 91, names, 0);
        unpack("", 4, 33, names, count);
        ONE = new Level(names[2], 1);
        TWO = new Level(names[0], 2);
        THREE = new Level(names[3], 3);
        FOUR = new Level(names[1], 4);
    }

    protected Level(String name, int level) {
        Assert.notNull(name);
        this.name = name;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public int hashCode() {
        return level;
    }

    public String toString() {
        return name;
    }

    public int compareTo(Object o) {
        Level level = (Level)o;
        if (this.level > level.level) {
            return 1;
        }
        if (this.level < level.level) {
            return -1;
        }
        return 0;
    }

    /**
     * Splits a packed string into its length-prefixed parts and unmasks each of them.
     *
     * @return index in <code>out</code> after the last stored part
     */
    private static int unpack(String packed, int length, int seed, String[] out, int index) {
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (seed ^ mask(position)));
                position++;
            } while (position < chars.length);
            out[index++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 62;
            case 1:
                return 61;
            case 2:
                return 49;
            case 3:
                return 43;
            case 4:
                return 119;
            case 5:
                return 31;
            default:
                return 115;
        }
    }

}
