package com.elrorio.util.functor;

import com.elrorio.util.Assert;

public class RegexValueSubstituter extends UnaryFunction<String, String> {

    private String base;
    private String regex;

    public RegexValueSubstituter(String base, String regex) {
        Assert.notNull(base);
        this.base = base;
        Assert.notNull(regex);
        this.regex = regex;
    }

    @Override
    public String evaluate(String source) {
        return base.replaceAll(regex, source);
    }
}
