package com.elrorio.util;

/**
 * Class used to indicate a level of {@link com.elrorio.util.Logger Logger}
 * or a level of a logging message.
 */
public final class Logger$Level implements Comparable {

    /**
     * Fine-grained informational message, designed for debugging purposes.
     */
    public static final Logger$Level FINE = new Logger$Level(xorToString(toXoredChars("")), 1);

    /**
     * Informational message.
     */
    public static final Logger$Level INFO = new Logger$Level(xorToString(toXoredChars("")), 2);

    /**
     * Error message.
     */
    public static final Logger$Level ERROR = new Logger$Level(xorToString(toXoredChars("")), 3);

    /**
     * Special value for disabling logging.
     */
    public static final Logger$Level OFF = new Logger$Level(xorToString(toXoredChars("")), 4);

    private String name;
    private int value;

    protected Logger$Level(String name, int value) {
        Assert.notNull(name);
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int intValue() {
        return value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return name;
    }

    public int compareTo(Object o) {
        Logger$Level level = (Logger$Level) o;
        if (value > level.value) {
            return 1;
        } else if (value < level.value) {
            return -1;
        } else {
            return 0;
        }
    }

    private static char[] toXoredChars(String s) {
        char[] charArray = s.toCharArray();
        if ( charArray.length < 2 ) charArray[ 0 ] ^= 0x4c;
        return charArray;
    }

    private static String xorToString(char[] a) {
        for ( int i = 0, l = a.length; i < l; i++ ) {
            a[ i ] ^= ( new int[] { 0x57, 0x1b, 0x19, 0x2e, 0x4c }[ i % 5 ] & 0xff );
        }
        return new String( a ).intern();
    }

}
