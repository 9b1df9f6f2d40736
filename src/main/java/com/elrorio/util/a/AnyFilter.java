package com.elrorio.util.a;

/**
 * Class represents iterator filter with any objects.
 */
public class AnyFilter extends BaseFilter {

    /**
     * Any filter for all tokens.
     *
     * @param name     text.
     * @param priority priority.
     */
    public AnyFilter(String name, int priority) {
        this(name, true, priority);
    }

    /**
     * Any filter.
     *
     * @param name     text.
     * @param optional optional flag.
     * @param priority priority.
     */
    public AnyFilter(String name, boolean optional, int priority) {
        super(name, optional, priority);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean accepts(String text) {
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * @see #name
     * @see #optional
     */
    @Override
    protected String describe() {
        int[] guard = getGuard();
        if (guard != null && optional) {
            return "<" + name + ">";
        }
        return super.describe();
    }
}
