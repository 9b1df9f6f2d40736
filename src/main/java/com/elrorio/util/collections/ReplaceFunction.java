package com.elrorio.util.collections;

import com.elrorio.util.Assert;

public class ReplaceFunction extends Function<String, String> {

    private final String base;
    private final String regex;

    public ReplaceFunction(String base, String regex) {
        Assert.notNull(base);
        this.base = base;

        Assert.notNull(regex);
        this.regex = regex;
    }

    @Override
    public String apply(String arg) {
        return base.replaceAll(regex, arg);
    }
}
