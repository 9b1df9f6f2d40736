/*
 * Lazily yields only those elements of a base iterator that a predicate accepts. hasNext pulls
 * base elements until one passes and caches it in next and nextSet. next hands out the cached
 * element and clears the cache. remove delegates to the base, which works only while the base
 * still sits on the element just returned, so any look-ahead clears canRemove. The static
 * factories wrap collections, enumerations and arrays through adapt.
 */
package com.elrorio.util.collections;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class FilterIterator<T> implements Iterator<T> {

    private final Iterator<? extends T> base;
    private final UnaryPredicate<? super T> predicate;

    /**
     * Holds the look-ahead element, which is valid only while nextSet is true.
     */
    private T next;
    private boolean nextSet;
    /**
     * True only between a call to next and the following look-ahead or remove.
     */
    private boolean canRemove;

    private static final String invalidStateMessage = decodeString(decodeChars(""));

    public static <T> Iterator<T> adapt(Iterator<? extends T> base, UnaryPredicate<? super T> predicate) {
        return new FilterIterator<T>(base, predicate);
    }

    public static <T> Iterator<T> iterator(Collection<? extends T> col, UnaryPredicate<? super T> predicate) {
        return adapt(col.iterator(), predicate);
    }

    public static <T> Iterator<T> iterator(Enumeration<T> base, UnaryPredicate<? super T> predicate) {
        return adapt(EnumerationIterator.iterator(base), predicate);
    }

    public static <T> Iterator<T> iterator(T[] array, UnaryPredicate<? super T> predicate) {
        return adapt(ArrayIterator.iterator(array), predicate);
    }

    public FilterIterator(Iterator<? extends T> base, UnaryPredicate<? super T> predicate) {
        this.base = base;
        this.predicate = predicate;
    }

    public boolean hasNext() {
        // A cached match is reused, so repeated hasNext calls do not consume base elements.
        return nextSet || setNext();
    }

    public T next() {
        // Example: with base elements 1, 2, 3 and an even-number predicate, hasNext reads 1
        // (rejected) and 2 (accepted), so next returns 2.
        if (hasNext()) {
            nextSet = false;
            canRemove = true;
            return getNext();
        }
        throw new NoSuchElementException();
    }

    public void remove() {
        // Fails when next has not been called, when remove was already called, or when hasNext has
        // since moved the base forward.
        Assert.isValidState(canRemove, invalidStateMessage);
        base.remove();
        canRemove = false;
    }

    private T getNext() {
        T temp = next;
        // Drops this iterator's reference to the element being returned.
        next = null;
        return temp;
    }

    private boolean setNext() {
        while (base.hasNext() && !nextSet) {
            next = base.next();
            nextSet = predicate.evaluate(next);
        }
        // The base has moved past the element last returned by next, so base.remove would now hit
        // a different element.
        canRemove = false;
        if (!nextSet) {
            // Clears the last rejected element when the base ran out without a match.
            next = null;
        }
        return nextSet;
    }

    private static char[] decodeChars(String str) {
        char[] b = str.toCharArray();
        if (b.length < 2) {
            b[0] ^= 0x38;
        }
        return b;
    }

    // XOR each char with a five-value rolling key
    private static String decodeString(char[] b) {
        for (int i = 0; i < b.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 81; break;
                case 1: key = 19; break;
                case 2: key = 72; break;
                case 3: key = 106; break;
                default: key = 56; break;
            }
            b[i] = (char) (b[i] ^ key);
        }
        return new String(b).intern();
    }
}
