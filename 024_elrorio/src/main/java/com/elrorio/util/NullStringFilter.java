package com.elrorio.util;

public class NullStringFilter extends StringFilter {

    public NullStringFilter() {
    }

    public NullStringFilter(StringFilter previousFilter) {
        super(previousFilter);
    }

    protected String doApply(String str) throws StringFilter.ProcessException {
        return str;
    }
}
