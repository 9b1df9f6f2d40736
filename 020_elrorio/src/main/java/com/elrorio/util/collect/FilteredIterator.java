package com.elrorio.util.collect;

import com.elrorio.util.FtpEventListener;
import com.elrorio.util.filter.Filter;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * {@link Iterator} implementation that filters out elements from the source {@link Iterator}
 */
public class FilteredIterator<T> implements Iterator<T> {

    /**
     * Filter the source {@link Iterator}
     *
     * @param source the source {@link Iterator}
     * @param filter the filter
     * @param <T> the object type of the {@link Iterator}
     * @return the filtered {@link Iterator}
     */
    public static <T> Iterator<T> filter(Iterator<? extends T> source, Filter<? super T> filter) {
        return new FilteredIterator<T>(source, filter);
    }

    /**
     * Filter the source {@link Collection}
     *
     * @param source the source {@link Collection}
     * @param filter the filter
     * @param <T> the object type of the {@link Collection}
     * @return the filtered {@link Iterator}
     */
    public static <T> Iterator<T> filter(Collection<? extends T> source, Filter<? super T> filter) {
        return filter(source.iterator(), filter);
    }

    /**
     * Filter the source {@link Enumeration}
     *
     * @param source the source {@link Enumeration}
     * @param filter the filter
     * @param <T> the object type of the {@link Enumeration}
     * @return the filtered {@link Iterator}
     */
    public static <T> Iterator<T> filter(Enumeration<T> source, Filter<? super T> filter) {
        return filter(EnumerationIterator.of(source), filter);
    }

    /**
     * Filter the source array
     *
     * @param source the source array
     * @param filter the filter
     * @param <T> the object type of the array
     * @return the filtered {@link Iterator}
     */
    public static <T> Iterator<T> filter(T[] source, Filter<? super T> filter) {
        return filter(ArrayIterator.of(source), filter);
    }

    private final Iterator<? extends T> source;
    private final Filter<? super T> filter;
    private T pending;
    private boolean hasPending;
    private boolean advanced;
    private static final String REMOVE_ERROR;

    // decodes the message used by remove
    static {
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 24;
                    break;
                case 4:
                    key = 97;
                    break;
                case 5:
                    key = 116;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (98 ^ key));
        }
        REMOVE_ERROR = new String(chars).intern();
    }

    /**
     * Constructs a {@link FilteredIterator}
     *
     * @param source          the source iterator
     * @param filter          the filter
     */
    public FilteredIterator(Iterator<? extends T> source, Filter<? super T> filter) {
        this.source = source;
        this.filter = filter;
    }

    @Override
    public boolean hasNext() {
        return hasPending || advance();
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        hasPending = false;
        advanced = true;
        return take();
    }

    @Override
    public void remove() {
        FtpEventListener.checkState(advanced, REMOVE_ERROR);
        source.remove();
        advanced = false;
    }

    private T take() {
        T next = pending;
        pending = null;
        return next;
    }

    private boolean advance() {
        boolean advanced = false;
        while (source.hasNext() && !advanced) {
            if (!hasPending) {
                pending = source.next();
                hasPending = filter.accept(pending);
            } else {
                advanced = true;
            }
        }

        this.advanced = false;

        if (!hasPending) {
            pending = null;
        }

        return hasPending;
    }
}
