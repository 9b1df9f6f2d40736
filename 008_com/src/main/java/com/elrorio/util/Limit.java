package com.elrorio.util;

/**
 * Class implements limiting mechanism.
 * Each limit object holds some value and counter that is incremented.
 * If counter reaches specified value the limit is considered as
 * "exceeded". This class has no thread-safety. Limit creation
 * not allowed with negative value.
 * <p/>
 * This limit can be used to limit number of retries.
 *
 */
public class Limit {

    /**
     * Constructor. Creates new limit with specified size.
     *
     * @param value size of this limit.
     */
    public Limit(long value) {
        Assert.greaterOrEqual(value, 0L, limitMessages[3]);
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public long getCounter() {
        return counter;
    }

    /**
     * Returns number of increments still could be called
     * before limit exceeded.
     *
     * @return number of increments before limit will be reached.
     */
    public long remained() {
        return value - counter;
    }

    /**
     * This method performs chain increment by one and can be used
     * like: <code>someLimit.increment().isExceeded()</code>
     *
     * @return this limit object.
     */
    public Limit increment() {
        return increment(1L);
    }

    /**
     * Method performs chain increment by specified amount.
     * Similar to {@link #increment()} method except of increased
     * value. If argument value will cause counter to be greater
     * than limit, the "safe" amount of value will be increased.
     * <p/>
     * For example if {@link #remained()} returns non zero and is lower
     * than specified increment value, this call will set counter
     * to the limit amount - counter will be full.
     *
     * @param delta increase counter by this amount, must not be negative.
     * @return this limit object.
     */
    public Limit increment(long delta) {
        Assert.greaterOrEqual(delta, 0L, limitMessages[2]);
        counter += Math.min(remained(), delta);
        return this;
    }

    /**
     * Resets this limit - set counter to zero.
     *
     * @return this limit object.
     */
    public Limit reset() {
        counter = 0;
        return this;
    }

    /**
     * Returns bool that limit exceeded.
     *
     * @return true if current value of counter exceeds
     *         or equals to the limit, false otherwise.
     */
    public boolean isExceeded() {
        return value <= counter;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        return limitMessages[1] + value + limitMessages[0] + counter + '}';
    }

    private final long value;
    private long counter;

    private static final String[] limitMessages = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ DEFAULT_SALT);
        }
        return chars;
    }

    private static final String xorDecode(char[] str) {
        final int length = str.length;
        for (int i = 0; length > i; i++) {
            final int salt;
            switch (i % 5) {
                case 0:
                    salt = 0x51;
                    break;
                case 1:
                    salt = 0x44;
                    break;
                case 2:
                    salt = 0x02;
                    break;
                case 3:
                    salt = 0x33;
                    break;
                default:
                    salt = 0x5B;
                    break;
            }
            str[i] = (char) (str[i] ^ salt);
        }
        return new String(str).intern();
    }

    private static final int DEFAULT_SALT = 0x5B;


}
