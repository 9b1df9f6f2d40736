package com.elrorio.util;

/**
 * <code>NullStringFilter</code> filters returning its input as a result
 * 
 *
 */
public class NullStringFilter extends StringFilter {

    /**
     * construct the <code>NullStringFilter</code> using super class
     * constructor with no next in the chain
     */
    public NullStringFilter() {

        // No next filter, so this instance ends the chain.
        super();

    }

    /**
     * construct the <code>NullStringFilter</code> using super class
     * constructor with this instance referencing the next filter in the chain.
     * 
     * @param next will be the next element in the chain. If this value is <code>null</code>
     *        then this instance will be the last filter in the chain.
     */
    public NullStringFilter(StringFilter next) {

        super(next);

    }

    /**
     * filter value. This implementation will return the <code>input</code> passed.
     * 
     * @param input : input value to filter
     * 
     * @return input
     * 
     * @throw ProcessException if a filter cannot be applied for the given value
     */
    protected String doApply(String input) throws ProcessException {

        // Pass-through: returns the input unchanged, null included, and never throws.
        return input;

    }

}
