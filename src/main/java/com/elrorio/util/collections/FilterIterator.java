/*
 * Yields only those elements of a base iterator that satisfy a predicate, by looking one element
 * ahead. hasNext pulls from the base until it finds a match and caches it, and next hands out the
 * cached element. Because the look-ahead advances the base, remove works only right after next and
 * before any further hasNext; it then removes that same element through the base. The static
 * overloads wrap collections, enumerations and arrays through the other adapters.
 */
package com.elrorio.util.collections;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class FilterIterator<T> implements Iterator<T> {

    public static <T> Iterator<T> adapt(Iterator<? extends T> base, UnaryPredicate<? super T> predicate) {
        return new FilterIterator<T>(base, predicate);
    }

    public static <T> Iterator<T> iterator(Collection<? extends T>  base, UnaryPredicate<? super T> predicate) {
        return adapt(base.iterator(), predicate);
    }

    public static <T> Iterator<T> iterator(Enumeration<T> base, UnaryPredicate<? super T> predicate) {
        return adapt(EnumerationIterator.iterator(base), predicate);
    }

    public static <T> Iterator<T> iterator(T[] base, UnaryPredicate<? super T> predicate) {
        return adapt(ArrayIterator.iterator(base), predicate);
    }

    private final Iterator<? extends T>  base;
    private final UnaryPredicate<? super T>  predicate;
    /**
     * The matched element waiting to be returned; meaningful only while nextSet is true.
     */
    private T  next;
    private boolean nextSet;
    /**
     * True only between a next and the following look-ahead or remove, while the base still sits
     * on the element just returned.
     */
    private boolean canRemove;

    private static final String removeMessage;

    public FilterIterator(Iterator<? extends T> base, UnaryPredicate<? super T> predicate) {
        this.base = base;
        this.predicate = predicate;
    }

    public boolean hasNext() {
        // A cached match is reused, so repeated hasNext calls consume no further base elements.
        return nextSet || setNext();
    }

    public T next() {
        if (hasNext()) {
            // Clearing nextSet makes the following hasNext search again; the cached element is
            // returned and its field is cleared.
            nextSet = false;
            canRemove = true;
            return getNext();
        } else {
            throw new NoSuchElementException();
        }
    }

    public void remove() {
        // Refused when no next came before it, or when hasNext has since advanced the base,
        // because base.remove would then drop a different element.
        Assert.isValidState(canRemove, removeMessage);
        base.remove();
        // A second remove for the same element is refused.
        canRemove = false;
    }

    private T  getNext() {
        T  result = next;
        // Dropping the reference means the iterator no longer holds the element it returned.
        next = null;
        return result;
    }

    private boolean setNext() {
        boolean flag = Algorithms.checkFlag;

        // Example: for a base of 1, 2, 3 and an even-number predicate, 1 is pulled and rejected, 2
        // is pulled, accepted and cached, and 3 stays unread in the base.
        while(base.hasNext() && !nextSet) {
            next = base.next();
            nextSet = predicate.evaluate(next);
            if (flag) {
                break;
            }
        }

        // Any pull from the base invalidates removal of the previously returned element.
        canRemove = false;
        if (!nextSet) {
            // When the base runs out with no match, the last rejected element is not kept.
            next = null;
        }

        return nextSet;
    }

    // Decodes the obfuscated message constant with a rotating XOR key.
    static {
        char[] chars;
        int length = (chars = decodeChars("")).length;

        for(int i = 0; i < length; ++i) {
            switch(i % 5) {
            case 0:
                chars[i] ^= 100;
                break;
            case 1:
                chars[i] ^= 31;
                break;
            case 2:
                chars[i] ^= 25;
                break;
            case 3:
                chars[i] ^= 114;
                break;
            default:
                chars[i] ^= 95;
            }
        }

        removeMessage = (new String(chars)).intern();
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            int first = chars[0];
            int pos = 0;
            chars[pos] = (char)(first ^ 95);
        }

        return chars;
    }
}
