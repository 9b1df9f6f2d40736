package com.elrorio.util.cli;

import java.util.Arrays;
import java.util.List;

/**
 * Creates a grouping of command line options that can be on a command line, but not
 * at the same time.
 * <p/>
 * <p> Implements the equals/hashCode pattern so multiple instances constructed
 * from the same arguments are equals.
 */
public class MutuallyExclusiveOption extends AbstractOption {

    protected static final String OR_SIGN = "|";

    private List names;

    public MutuallyExclusiveOption(String[] names, boolean required, int optionsNumber) {
        super(names[0], required, optionsNumber);
        this.names = Arrays.asList(names);
    }

    /**
     * Returns all possible names for this option.
     *
     * @return all possible names for this option.
     */
    public String[] getNames() {
        return (String[]) names.toArray(new String[names.size()]);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MutuallyExclusiveOption option = (MutuallyExclusiveOption) o;

        return names.equals(option.names);
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + names.hashCode();
        return result;
    }

    protected boolean found(String name) {
        return names.contains(name);
    }

    protected String getOptionString() {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0, n = names.size(); i < n; i++) {
            if (i > 0) {
                buffer.append(OR_SIGN);
            }

            buffer.append(names.get(i));
        }

        return buffer.toString();
    }
}
