package com.elrorio.util;

/**
 * Category is an ordered level identified by a name and a numeric code.
 *
 */
public final class Category implements Comparable {
    private String _name;
    private int _code;

    public static final Category FIRST;
    public static final Category SECOND;
    public static final Category THIRD;
    public static final Category FOURTH;

    static {
        String[] names = new String[4];
        int count = unpack("", 5, 41, names, 0);
        unpack("", 4, 1, names, count);
        FIRST  = new Category(names[2], 1);
        SECOND = new Category(names[1], 2);
        THIRD  = new Category(names[0], 3);
        FOURTH = new Category(names[3], 4);
    }


    //  Splits the packed text into length-prefixed chunks (the first length is given),
    //  unmasks each chunk with the key and stores it from the given count on.
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int chunkLength = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                chars[n] = (char) (chars[n] ^ (key ^ mask(n)));
            } while (++n < chars.length);
            out[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }


    private static int mask(int position) {
        switch (position % 7) {
            case 0: return 9;
            case 1: return 20;
            case 2: return 71;
            case 3: return 39;
            case 4: return 70;
            case 5: return 4;
            default: return 28;
        }
    }


    //  Create a category with a name and a code.
    protected Category(String name, int code) {
        Assert.notNull(name);
        _name = name;
        _code = code;
    }


    //  Get the name of the category.
    public String getName() {
        return _name;
    }


    //  Get the numerical code for the category.
    public int getCode() {
        return _code;
    }


    // Get a hash code for the category.
    public int hashCode() {
        return _code;
    }


    //  Get the string representation.
    public String toString() {
        return _name;
    }


    //  Compares this category with the specified Object for order.
    public int compareTo(Object arg0) {
    final Category other = (Category)arg0;

        if (_code > other._code) return 1;
        else if (_code < other._code) return -1;
        else return 0;
    }

}
