package com.elrorio.util;

/**
 * <code>Limit</code> represents decorator for value of accepting of some value.
 * It has method <code>increment</code> that allows to increment counter.
 *
 */
public class Limit {

    private final long value;
    private long counter;

    private static final String[] messages = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /**
     * Constructs limit with base value.
     *
     * @param value base value.
     */
    public Limit(long value) {
        Assert.greaterOrEqual(value, 0, messages[3]);
        this.value = value;
    }

    /**
     * Gets base limit value.
     *
     * @return base limit value.
     */
    public long getValue() {
        return value;
    }

    /**
     * Gets counter value.
     *
     * @return counter value.
     */
    public long getCounter() {
        return counter;
    }

    /**
     * Returns remained limit value.
     *
     * @return remained limit value.
     */
    public long remained() {
        return value - counter;
    }

    /**
     * Increments counter on one. Counter value cannot be more than base limit value.
     *
     * @return this limit object.
     */
    public Limit increment() {
        return increment(1);
    }

    /**
     * Increments counter on counter value. Counter value cannot be more than base limit value.
     *
     * @param counter counter value.
     * @return this limit object.
     */
    public Limit increment(long counter) {
        Assert.greaterOrEqual(counter, 0, messages[2]);

        long remain = remained();
        this.counter += Math.min(remain, counter);
        return this;
    }

    /**
     * Set counter value to zero.
     *
     * @return this limit object.
     */
    public Limit reset() {
        this.counter = 0;
        return this;
    }

    /**
     * Returns <code>true</code> if remained limit equals zero and <code>false</code> otherwise.
     *
     * @return <code>true</code> if remained limit equals zero and <code>false</code> otherwise.
     */
    public boolean isExceeded() {
        return value <= counter;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(messages[1]).append(value)
          .append(messages[0]).append(counter);
        sb.append('}');
        return sb.toString();
    }

    private static char[] decodeChars( String s ) {
    char chars[] = s.toCharArray();
    if( chars.length < 2 ) {
        chars[0] ^= 0x36;
    }
    return chars;
    }

    private static String decodeString( char[] chars ) {
    for( int i = 0, length = chars.length; length > i; i++ ) {
        chars[i] ^= (i%5) == 0 ? '\u001f' :
                    (i%5) == 1 ? 'a' :
                    (i%5) == 2 ? '!' :
                    (i%5) == 3 ? '+' :
                    '6';
    }
    return new String( chars ).intern();
    }
}
