package com.elrorio;

/**
 * A named priority with a numeric level; priorities are ordered by their level.
 */
public final class Priority implements Comparable {
    public static final Priority LOW = new Priority(xorString(xorChars("")), 1);

    public static final Priority MEDIUM = new Priority(xorString(xorChars("")), 2);

    public static final Priority HIGH = new Priority(xorString(xorChars("")), 3);

    /**
     * The highest of the predefined priorities.
     */
    public static final Priority CRITICAL = new Priority(xorString(xorChars("")), 4);

    private String name;
    private int level;

    protected Priority(String __name, int __level) {
        Preconditions.requireNonNull((Object) __name);
        name = __name;
        level = __level;
    }

    /**
     * @return the name of this priority.
     */
    public String getName() {
        return name;
    }

    /**
     * @return this priority's level.
     */
    public int getLevel() {
        return level;
    }

    /**
     * @return the {@link #getLevel()}
     */
    @Override
    public int hashCode() {
        return level;
    }

    /**
     * @return the {@link #getName()}.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Compares this priority with the specified object for order.  Returns a
     * positive integer, zero, or a negative integer as this object is
     * greater than, equal to, or less than the specified object.
     *
     * @param o the Object to be compared.
     * @return a positive integer, zero, or a negative integer as this object
     *         is greater than, equal to, or less than the specified object.
     * @throws ClassCastException if the specified object's type prevents it
     *                            from being compared to this Object.
     */
    @Override
    public int compareTo(Object o) {
        Priority priority = (Priority) o;
        if (level > priority.level) {
            return 1;
        }
        if (level < priority.level) {
            return -1;
        }
        return 0;
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
