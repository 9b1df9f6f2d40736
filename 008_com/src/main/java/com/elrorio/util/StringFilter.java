package com.elrorio.util;

/**
 * Sequence of {@link StringFilter}s.
 * <p/>
 * <code>
 * ...<br>
 * StringFilter myFilter1, myFilter2, myFilter3;<br>
 * ...<br>
 * myFilter1.chain(myFilter2).chain(myFilter3);<br>
 * String filtered = myFilter1.apply(str);<br>
 * ...<br>
 * </code>
 * <p/>
 * <b>Note:</b>
 * <br/>
 * After method {@link #dispose} is called all filters in the chain will also be disposed
 * and will be no longer referenced by the caller filter.
 */
public abstract class StringFilter {
    private StringFilter next;

    protected StringFilter() {
    }

    protected StringFilter(StringFilter next) {
        chain(next);
    }

    public StringFilter getNext() {
        return next;
    }

    public StringFilter chain(StringFilter next) {
        this.next = next;
        return this.next;
    }

    public String apply(String str) throws ProcessException {
        str = doApply(str);
        return next != null ? next.apply(str) : str;
    }

    public void dispose() {
        doDispose();

        if (next != null) {
            next.dispose();
        }
        next = null;
    }

    protected abstract String doApply(String str) throws ProcessException;

    protected void doDispose() {
    }


    class NullFilter extends StringFilter {
        public NullFilter() {
            super();
        }

        public NullFilter(StringFilter next) {
            super(next);
        }

        protected String doApply(String str) {
            return str;
        }
    }


    public class ProcessException extends Exception {
        public ProcessException() {
        }

        public ProcessException(String message) {
            super(message);
        }

        public ProcessException(String message, Throwable cause) {
            super(message, cause);
        }

        public ProcessException(Throwable cause) {
            super(cause);
        }
    }
}
