package com.elrorio;

import java.util.Map;
import java.util.regex.Pattern;

public class RegexReplacer extends Transform<String, String> {

    private String regex;
    private String replacement;

    public static Transform<String, String> fromMap(Map<String, String> values) {
        Transform<String, String> fn = IdentityFunction.identity();
        for (Map.Entry<String, String> e : values.entrySet()) {
            fn = fn.andThen(new RegexReplacer(e.getKey(), e.getValue()));
        }
        return fn;
    }

    public RegexReplacer(String regex, String replacement) {
        Preconditions.checkNotEmpty(regex);
        compilePattern(regex);
        this.regex = regex;
        Preconditions.requireNotNull(replacement);
        this.replacement = replacement;
    }

    @Override
    public String apply(String value) {
        return value.replaceAll(this.regex, this.replacement);
    }

    // Fails early on an invalid regular expression
    private void compilePattern(String pattern) {
        Pattern.compile(pattern);
    }
}
