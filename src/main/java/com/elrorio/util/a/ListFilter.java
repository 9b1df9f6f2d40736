package com.elrorio.util.a;

import java.util.Arrays;
import java.util.List;

/**
 * Class represents list filter object.
 */
public class ListFilter extends BaseFilter {

    protected static final String SEPARATOR = "|";

    /**
     * List of possible filter texts.
     */
    private List items;

    public ListFilter(String[] texts, boolean optional, int priority) {
        super(texts[0], optional, priority);

        items = Arrays.asList(texts);
    }

    /**
     * Returns list as array.
     *
     * @return list as array.
     */
    public String[] toArray() {
        return (String[]) items.toArray(new String[items.size()]);
    }

    @Override
    public boolean equals(Object o) {
        int[] guard = BaseFilter.getGuard();
        Object other = this;
        if (guard != null) {
            if (this == o) {
                return true;
            }
            other = o;
        }
        if (other == null) {
            return false;
        }
        ListFilter filter = this;
        if (guard != null) {
            if (getClass() != o.getClass()) {
                return false;
            }

            if (!super.equals(o)) {
                return false;
            }

            filter = (ListFilter) o;
        }
        return items.equals(filter.items);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + items.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean accepts(String text) {
        return items.contains(text);
    }

    /**
     * {@inheritDoc}
     *
     * @see #SEPARATOR
     */
    @Override
    protected String describe() {
        StringBuffer buffer = new StringBuffer();

        int[] guard = BaseFilter.getGuard();
        for (int i = 0, n = items.size(); i < n; i++) {
            if (i > 0) {
                buffer.append(SEPARATOR);
            }

            buffer.append(items.get(i));
            if (guard == null) {
                break;
            }
        }

        return buffer.toString();
    }
}
