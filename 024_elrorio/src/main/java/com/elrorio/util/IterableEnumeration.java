package com.elrorio.util;

import java.util.Enumeration;
import java.util.Iterator;

public class IterableEnumeration<T> implements Iterable<T> {

    private final Enumeration<T> base;
    private final static String prefix = decodeString(decodeChars(""));

    public static <T> Iterable<T> iterable(Enumeration e) {
        return new IterableEnumeration<T>(e);
    }

    public IterableEnumeration(Enumeration<T> base) {
        Assert.notNull(base);
        this.base = base;
    }

    @Override
    public String toString() {
        return prefix + base + '}';
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {

            @Override
            public boolean hasNext() {
                return base.hasMoreElements();
            }

            @Override
            public T next() {
                return base.nextElement();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    private static char[] decodeChars( String s ) {
    char chars[] = s.toCharArray();
    if( chars.length < 2 ) {
        chars[0] ^= 0x1c;
    }
    return chars;
    }

    private static String decodeString( char[] chars ) {
    for( int i = 0, length = chars.length; length > i; i++ ) {
        chars[i] ^= (i%5) == 0 ? '-' :
                    (i%5) == 1 ? 'q' :
                    (i%5) == 2 ? '+' :
                    (i%5) == 3 ? '+' :
                    '\u001c';
    }
    return new String( chars ).intern();
    }
}
