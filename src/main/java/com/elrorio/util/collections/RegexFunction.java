package com.elrorio.util.collections;

import com.elrorio.util.Assert;

import java.util.Map;
import java.util.regex.Pattern;

public class RegexFunction extends Function<String, String> {

    public static Function<String, String> make (Map<String, String> replacements) {
        Function<String, String> rv = new Function<String, String>() {
            @Override
            public String apply(String arg) {
                return arg;
            }
        };
        for (String k : replacements.keySet()) {
            rv = rv.then(new RegexFunction(k, replacements.get(k)));
        }
        return rv;
    }

    private final String regex;
    private final String replacement;

    public RegexFunction(String regex, String replacement) {
        Assert.isValidString(regex);
        assertRegexValid(regex);
        this.regex = regex;

        Assert.notNull(replacement);
        this.replacement = replacement;
    }

    @Override
    public String apply(String string) {
        return string.replaceAll(regex, replacement);
    }

    private void assertRegexValid(String regex) {
        Pattern.compile(regex);
    }
}
