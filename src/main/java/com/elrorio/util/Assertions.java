package com.elrorio.util;

/**
 * Assertions that can be used for argument checking.
 */
public class Assertions {

    /**
     * Assert an object is not null, throws NullPointerException if it is.
     *
     * @param object the object to check
     * @param error error message to use if exception is thrown
     * @throws NullPointerException if object is null
     */
    public static void checkNotNull(Object object, String error) {
        if (object == null)
            throw new NullPointerException(error);
    }

    /**
     * Assert an object is not null, throws NullPointerException if it is.
     *
     * @param object the object to check
     */
    public static void checkNotNull(Object object) {
        checkNotNull(object, MESSAGES[0]);
    }

    /**
     * Assert an argument is true.
     *
     * @param condition condition to check
     * @param messages error message to use if exception is thrown
     * @throws IllegalArgumentException if argument is false
     */
    public static void checkArgument(boolean condition, String messages) {
        if (!condition)
            throw new IllegalArgumentException(messages);
    }

    /**
     * Assert an argument is false.
     *
     * @param condition condition to check
     * @param messages error message to use if exception is thrown
     * @throws IllegalArgumentException if argument is true
     */
    public static void checkArgumentFalse(boolean condition, String messages) {
        if (condition)
            throw new IllegalArgumentException(messages);
    }

    /**
     * Assert an argument's value is greater than start, throws IllegalArgumentException if it is not.
     *
     * @param value the argument value to check
     * @param start lowest value possible (exclusive)
     * @param error error message to use if exception is thrown
     * @throws IllegalArgumentException if argument's value is not greater than start
     */
    public static void checkGreater(long value, long start, String error) {
        checkArgument(value > start, error);
    }

    /**
     * Assert an argument's value is greater than or equal to start, throws IllegalArgumentException if it is not.
     *
     * @param value the argument value to check
     * @param start lowest value possible (inclusive)
     * @param error error message to use if exception is thrown
     * @throws IllegalArgumentException if argument's value is not greater than or equal to start
     */
    public static void checkGreaterOrEqual(long value, long start, String error) {
        checkArgument(value >= start, error);
    }

    /**
     * Assert an argument's value is less than end, throws IllegalArgumentException if it is not.
     *
     * @param value the argument value to check
     * @param end highest value possible (exclusive)
     * @param error error message to use if exception is thrown
     * @throws IllegalArgumentException if argument's value is not less than end
     */
    public static void checkLess(long value, long end, String error) {
        checkArgument(value < end, error);
    }

    /**
     * Assert an argument's value is less than or equal to end, throws IllegalArgumentException if it is not.
     *
     * @param value the argument value to check
     * @param end highest value possible (inclusive)
     * @param error error message to use if exception is thrown
     * @throws IllegalArgumentException if argument's value is not less than or equal to end
     */
    public static void checkLessOrEqual(long value, long end, String error) {
        checkArgument(value <= end, error);
    }

    /**
     * Assert an argument's value is inclusively between two values, throws IllegalArgumentException if it is not.
     *
     * @param value the argument value to check
     * @param start lowest value possible (inclusive)
     * @param end highest value possible (inclusive)
     * @param error error message to use if exception is thrown
     * @throws IllegalArgumentException if argument's value is not between the two values, inclusive
     * @see #checkGreaterOrEqual
     * @see #checkLessOrEqual
     */
    public static void checkInRange(long value, long start, long end, String error) {
        checkGreaterOrEqual(value, start, error);
        checkLessOrEqual(value, end, error);
    }

    /**
     * Assert an argument's value is exclusively between two values, throws IllegalArgumentException if it is not.
     *
     * @param value the argument value to check
     * @param start lowest value possible (exclusive)
     * @param end highest value possible (exclusive)
     * @param error error message to use if exception is thrown
     * @throws IllegalArgumentException if argument's value is not between the two values, exclusive
     * @see #checkGreater
     * @see #checkLess
     */
    public static void checkInRangeExclusive(long value, long start, long end, String error) {
        checkGreater(value, start, error);
        checkLess(value, end, error);
    }

    /**
     * Assert that an argument's value is equal to a specified value, throws IllegalArgumentException if it is not.
     *
     * @param value value to compare
     * @param test value that the first value must equal
     * @param error error message to use if exception is thrown
     * @throws IllegalArgumentException if first argument is not equal to the second
     */
    public static void checkEqual(long value, long test, String error) {
        checkArgument(value == test, error);
    }

    /**
     * Assert that two objects are equal, throws IllegalArgumentException if they are not.
     *
     * @param object1 object to compare
     * @param object2 object to compare
     * @param error error message to use if exception is thrown
     * @throws IllegalArgumentException if both arguments are not equal
     */
    public static void checkEquals(Object object1, Object object2, String error) {
        checkNotNull(object1);
        checkNotNull(object2);
        checkArgument(object1.equals(object2), error);
    }

    /**
     * Assert an range is valid within a byte array, throws IllegalArgumentException if it is not.
     *
     * @param bytes array to check the range of
     * @param offset position in the array that the range starts
     * @param length number of bytes in the range
     * @throws IllegalArgumentException if the range given is not valid
     */
    public static void checkArrayRange(byte[] bytes, int offset, int length) {
        checkInRange(offset, 0, bytes.length, MESSAGES[2]);
        checkGreaterOrEqual(length, 0, MESSAGES[1]);
        checkLessOrEqual(offset + length, bytes.length, MESSAGES[4]);
    }

    /**
     * Assert a String is not empty.
     *
     * @param string string to check
     * @throws NullPointerException if string is null
     * @throws IllegalArgumentException if string is empty
     */
    public static void checkNotEmpty(String string) {
        checkNotNull(string);
        checkGreater(string.length(), 0, MESSAGES[5]);
    }

    /**
     * Assert a state is true.
     *
     * @param condition condition to check
     * @param messages error message to use if exception is thrown
     * @throws IllegalStateException if state is false
     */
    public static void checkState(boolean condition, String messages) {
        if (!condition)
            throw new IllegalStateException(messages);
    }

    /**
     * Assert a port is valid (can be bound to), throws IllegalArgumentException if it is not.
     *
     * @param port the port to check
     * @throws IllegalArgumentException if the port is out of range
     */
    public static void checkPort(int port) {
        checkInRange(port, 1, 65535, MESSAGES[3]);
    }

    /**
     * Assert an object equals one of the given objects (null matches null), throws IllegalArgumentException if it does not.
     */
    public static void checkContains(Object object, Object[] objects, String messages) {
        for (Object o : objects)
            if (o == null && object == null || object != null && object.equals(o))
                return;

        throw new IllegalArgumentException(messages);
    }

    private Assertions() {}

    private static final String[] MESSAGES;

    // Decodes the message table, which is stored in two encoded parts.
    static {
        String[] strings = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u001e';
        int index = -1;
        int key = 80;
        boolean secondPart = false;

        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);

            strings[count++] = new String(chars).intern();

            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPart)
                break;

            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u001b';
            index = -1;
            key = 81;
            secondPart = true;
        }

        MESSAGES = strings;
    }
}
