package com.elrorio.util;

import java.util.regex.Pattern;

public class RegexCompiler implements PatternFactory {

    private int flags;

    public RegexCompiler(int flags) {
        this.flags = flags;
    }

    public RegexCompiler() {
        this(0);
    }

    public StringMatcher compile(String string) throws CompileException {
        try {
            return new RegexMatcher(Pattern.compile(string, flags));
        } catch (Exception e) {
            throw new CompileException(e);
        }
    }

    public RegexCompiler caseInsensitive() {
        flags = Pattern.CASE_INSENSITIVE;
        return this;
    }
}
