package com.elrorio.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * This class provides wrapper over enumeration interface to
 * adopt it to iterable.
 * <p/>
 * Implementation not thread safe.
 * <p/>
 * Usage:
 * <pre>
 * Stack&lt;String&gt; stack = new Stack();
 * &lt;...&gt;
 * for (String s : IterableEnumeration.&lt;String&gt;iterable(stack.elements())) { ... }
 * </pre>
 *
 * @see java.util.Iterator
 * @see java.util.Enumeration
 */
public class IterableEnumeration<T> implements Iterable<T> {

    /**
     * Creates (wraps) {@link #IterableEnumeration(java.util.Enumeration) } class
     * to convert enumeration to iterable.
     * Returned iterable can be used in enhanced <code>for</code> loop like this:
     * <code><pre>
     * <p/>
     * import java.util.*;
     * <p/>
     * public class EnumerationTest {
     * <p/>
     * public static void main(String[] args) {
     * // put number in the vector
     * final Vector v = new Vector();
     * for (int i = 0; i < 5; i++) {
     * v.addElement(new Integer(i));
     * }
     * <p/>
     * // add wrapping code on this line
     * for (Object o : IterableEnumeration.iterable(v.elements())) {
     * System.out.println(o);
     * }
     * <p/>
     * // print elements
     * }
     * <p/>
     * }
     * <p/>
     * </pre></code>
     *
     * @param enumeration enumeration to wrap into iterable.
     * @return non null iterable for the specified enumeration.
     */
    public static <T> Iterable<T> iterable(Enumeration enumeration) {
        return new IterableEnumeration<T>(enumeration);
    }

    /**
     * {@inheritDoc }
     */
    public String toString() {
        return toStringPrefix + base + '}';
    }

    /**
     * Create new iterable enumeration wrapper. This class
     * wraps the specified enumeration instance into iterable to
     * allow enhanced <code>for</code> construct over it.
     * <code><pre>
     * <p/>
     * import java.util.*;
     * <p/>
     * public class EnumerationTest {
     * <p/>
     * public static void main(String[] args) {
     * // put number in the vector
     * final Vector v = new Vector();
     * for (int i = 0; i < 5; i++) {
     * v.addElement(new Integer(i));
     * }
     * <p/>
     * // add wrapping code on this line
     * for (Object o : new IterableEnumeration&lt;Integer&gt;(v.elements())) {
     * System.out.println(o);
     * }
     * <p/>
     * // print elements
     * }
     * <p/>
     * }
     * <p/>
     * </pre></code>
     *
     * @param base enumeration to wrap into iterable.
     */
    public IterableEnumeration(Enumeration<T> base) {
        Assert.notNull(base);
        this.base = base;
    }

    /**
     * {@inheritDoc }
     */
    public Iterator<T> iterator() {
        return new Iterator<T>() {

            public boolean hasNext() {
                return base.hasMoreElements();
            }

            public T next() {
                return base.nextElement();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }

        };
    }

    private final Enumeration<T> base;

    private static final String toStringPrefix =
            xorDecode(toXorChars(""));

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
                    salt = 0x24;
                    break;
                case 1:
                    salt = 0x0C;
                    break;
                case 2:
                    salt = 0x02;
                    break;
                case 3:
                    salt = 0x2E;
                    break;
                default:
                    salt = 0x5F;
                    break;
            }
            str[i] = (char) (str[i] ^ salt);
        }
        return new String(str).intern();
    }

    private static final int DEFAULT_SALT = 0x5F;
}
