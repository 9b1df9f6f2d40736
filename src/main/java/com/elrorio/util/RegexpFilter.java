package com.elrorio.util;

/**
 * <code>RegexpFilter</code> replaces every match of a regular expression
 * with a given value.
 */
public class RegexpFilter extends StringFilter {

    // variables
    /** regular expression to run */
    private final String regexp;

    /** value to replace what satisfied the pattern */
    private final String value;

    /**
     * construct regular expression filter
     * 
     * @param regexp expression to running against the string
     * @param value value to replace it with
     */
    public RegexpFilter(String regexp, String value) {

        this(regexp, value, null);

    }

    /**
     * construct regular expression filter
     * 
     * @param regexp expression to running against the string
     * @param value value to replace it with
     * @param next: next element in the filter chain
     */
    public RegexpFilter(String regexp, String value, StringFilter next) {

        super(next);

        // assertion
        Assert.notNull(regexp);
        this.regexp = regexp;

        Assert.notNull(value);
        // Used as a replacement string: "$1" inserts group 1 and a backslash escapes, so a literal
        // "$" must be written "\$".
        this.value = value;

    }

    /**
     * filter the <code>input</code> replacing every match of the regular
     * expression with the value
     * 
     * @param input : input value to filter
     * 
     * @return filtered input
     * 
     * @throw ProcessException if a filter cannot be applied for the given value
     */
    protected String doApply(String input) throws ProcessException {

        // The pattern is compiled on every call. An invalid pattern fails here rather than in the
        // constructor, and any failure, null input included, is wrapped in ProcessException.
        try {

            // replace the string
            return input.replaceAll(regexp, value);

        } catch (Exception e) {

            throw new ProcessException(e);

        }

    }

}
