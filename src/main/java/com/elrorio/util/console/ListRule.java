package com.elrorio.util.console;

import java.util.Arrays;
import java.util.List;

/**
 * Represents a one-of-many rule.
 */
public class ListRule extends AbstractRule {

    protected static final String separator = "|"; //$NON-NLS-1$
    private List values;


    /**
     * Instantiates this rule.
     *
     * @param values   All possible values this rule may be bound to.
     * @param required Rule must be matched in a command line if true.
     * @param order    Sequence in which to apply this rule.
     */
    public ListRule(String[] values, boolean required, int order) {
        super(values[0], required, order);
        this.values = Arrays.asList(values);
    }


    /**
     * All the possible values this rule may be bound to.
     *
     * @return All possible values from which the constructor was built.
     */
    public String[] getValues() {
        return (String[]) values.toArray(new String[values.size()]);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        ListRule rhs = (ListRule) o;
        return values.equals(rhs.values);
    }


    @Override
    public int hashCode() {
        int result;
        result = super.hashCode();
        result = 31 * result + values.hashCode();
        return result;
    }


    /**
     * Tests the input parameter against the set of values from which this rule
     * was built.
     *
     * @param text Textual value to compare with.
     * @return <code>true</code> if the input parameter is a member of this
     *         items value set; <code>false</code> otherwise.
     */
    @Override
    protected boolean matchesName(String text) {
        return values.contains(text);
    }


    @Override
    protected String describe() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0, size = values.size(); i < size; i++) {
            if (i > 0) {
                buffer.append(separator);
            }
            buffer.append(values.get(i));
        }
        return buffer.toString();
    }
}
