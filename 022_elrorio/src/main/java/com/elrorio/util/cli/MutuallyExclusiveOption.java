package com.elrorio.util.cli;

import java.util.Arrays;
import java.util.List;

public class MutuallyExclusiveOption extends AbstractOption {

    protected static final String OR_SIGN = "|";

    private List names;

    public MutuallyExclusiveOption(String[] names, boolean required, int mnemonic) {
        super(names[0], required, mnemonic);
        this.names = Arrays.asList(names);
    }

    public String[] getNames() {
        return (String[]) names.toArray(new String[names.size()]);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o))return false;
        MutuallyExclusiveOption that = (MutuallyExclusiveOption) o;
        return names.equals(that.names);
    }

    public int hashCode() {
        return 31 * super.hashCode() + names.hashCode();
    }

    protected boolean found(String s) {
        return names.contains(s);
    }

    protected String getOptionString() {
        StringBuffer result = new StringBuffer();
        int mode = Console.getMode();
        for (int i = 0, cnt = names.size(); i < cnt; i++) {
            if (i > 0) result.append(OR_SIGN);
            result.append(names.get(i));
            if (mode != 0) break;
        }
        return result.toString();
    }

}
