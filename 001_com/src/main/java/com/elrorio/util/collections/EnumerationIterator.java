package com.elrorio.util.collections;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Turns an {@link Enumeration} into an {@link Iterator}.
 *
 */
public class EnumerationIterator<T> implements Iterator<T> {

    private final Enumeration<T> enumeration;
    
    private static final String removeMessage;
    static {
        char[] chars = "".toCharArray();
        for (int pos = 0; chars.length > pos; pos++) {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 38;
                    break;
                case 4:
                    key = 54;
                    break;
                case 5:
                    key = 101;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (117 ^ key));
        }
        removeMessage = new String(chars).intern();
    }

    public static <T> Iterator<T> of(Enumeration<T> enumeration) {
        return new EnumerationIterator<T>(enumeration);
    }

    public static <T> Iterable<T> asIterable(final Enumeration enumeration) {
        return new EnumerationIterable(enumeration);
    }

    /**
     * Creates a new instance wrapping an {@link Enumeration}.
     *
     * @param enumeration the enumeration.
     */
    public EnumerationIterator(Enumeration<T> enumeration) {
        this.enumeration = enumeration;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean hasNext() {
        return enumeration.hasMoreElements();
    }

    /**
     * @inheritDoc
     */
    @Override
    public T next() {
        return enumeration.nextElement();
    }

    /**
     * Throws an {@link UnsupportedOperationException}.
     *
     * @throws UnsupportedOperationException always.
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException(removeMessage);
    }
}
