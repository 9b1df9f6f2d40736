package com.elrorio;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class FilteringIterator<T> implements Iterator<T> {
    public static <T> Iterator<T> filter(Iterator<? extends T> source, Predicate<? super T> predicate) {
        return new FilteringIterator<>(source, predicate);
    }

    public static <T> Iterator<T> filter(Collection<? extends T> source, Predicate<? super T> predicate) {
        return filter(source.iterator(), predicate);
    }

    public static <T> Iterator<T> filter(Enumeration<T> source, Predicate<? super T> predicate) {
        return filter(EnumerationIterator.of(source), predicate);
    }

    public static <T> Iterator<T> filter(T[] source, Predicate<? super T> predicate) {
        return filter(ArrayIterator.of(source), predicate);
    }

    private final Iterator<? extends T> source;
    private final Predicate<? super T> predicate;

    public FilteringIterator(Iterator<? extends T> source, Predicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    private T current;
    private boolean pending;
    private boolean canRemove;

    @Override
    public boolean hasNext() {
        return pending || advance();
    }

    @Override
    public T next() {
        if (hasNext()) {
            pending = false;
            canRemove = true;
            return takeCurrent();
        }
        throw new NoSuchElementException();
    }

    @Override
    public void remove() {
        Checks.checkState(canRemove, label);
        source.remove();
        canRemove = false;
    }

    private T takeCurrent() {
        T result = current;
        current = null;
        return result;
    }

    private boolean advance() {
        while (source.hasNext() && !pending) {
            current = source.next();
            pending = predicate.test(current);
        }
        canRemove = false;
        if (!pending) {
            current = null;
        }
        return pending;
    }
    private static final String label = decodeString(decodeChars(""));

    private static char[] decodeChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2) {
            char key = (char) 0x11;
            array[0] ^= key;
        }
        return array;
    }

    private static String decodeString(char[] array) {
        char[] alpha = array;
        for (int i = 0, len = alpha.length, index = i, alphaLen = len; index < alphaLen; index++) {
            int position = index;
            char[] chars = alpha;
            char original = chars[position];
            char decoded = (char) (original ^ (index % 5 == 0 ? 29 : index % 5 == 1 ? 74 : index % 5 == 2 ? 37 : index % 5 == 3 ? 123 : 17));
            alpha[position] = decoded;
        }
        return new String(alpha).intern();
    }
}
