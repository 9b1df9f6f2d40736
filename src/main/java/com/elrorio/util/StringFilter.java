package com.elrorio.util;

/**
 * A string filter class.
 * Strings can be put through a chain of filters. Each sub-class of this 
 * abstract class represent an one step in the chain. Various implementations can
 * be chained via constructor or instance-chaining.
 * <pre>
 * String s = ...;
 * StringFilter filter = new FilterX();
 * filter.chain(new FilterY());
 * String filtered = filter.apply(s);
 * </pre>
 * The chaining order can impact the result, so chains should be verified
 * to make logical sense. 
 * <p>
 * A filter instance is not guaranteed to be thread safe, so each execution context 
 * must maintain its own filter.
 * 
 */
public abstract class StringFilter {
    /**
     * The next filter to be executed after this one. 
     */
    private StringFilter next;
    /**
     * Constructs chain-less instant filter.
     */
    protected StringFilter() {
    }
    /**
     * Constructs instance followed by the given filter chain. 
     */
    protected StringFilter(StringFilter filter) {
        chain(filter);
    }
    /**
     * Returns next filter after this one in the chain.
     * Null value is interpreted as chain termination symbol. 
     */
    public StringFilter getNext() {
        return next;
    }

    /**
     * Applies this filter to a given string. Returns resulting string.
     */
    public String apply(String s) throws ProcessException {
        String result = doApply(s);
        return next != null ? next.apply(result) : result;
    }
    /**
     * Frees any resources allocated by this chain.
     */
    public void dispose() {
        doDispose();
        if (next != null) {
            next.dispose();
        }
        next = null;
    }
    /**
     * Sets given filter as the next one after this filter, replacing any
     * previous next filter. Returns chained (given) filter.
     */
    public StringFilter chain(StringFilter filter) {
        next = filter;
        return next;
    }
    /**
     * Base implementation performs actual filtering job. Generically filters a 
     * given string and returns resulting string.
     */
    abstract protected String doApply(String s) throws ProcessException;
    /**
     * Default implementation of this child-override method does nothing.
     */
    protected void doDispose() {
    }
    /**
     * A exception type for failures to apply a filter to a string chain.
     */
    public class ProcessException extends Exception {
        public ProcessException() {
            super();
        }
        public ProcessException(String message, Throwable cause) {
            super(message, cause);
        }
        public ProcessException(String message) {
            super(message);
        }
        public ProcessException(Throwable cause) {
            super(cause);
        }
    }
}
