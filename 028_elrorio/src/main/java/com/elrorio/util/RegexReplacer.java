package com.elrorio.util;

import java.util.Map;
import java.util.regex.Pattern;

public class RegexReplacer extends Transformer<String, String> {

    public static Transformer<String, String> fromMap(Map<String, String> map) {
        Transformer<String, String> transformer = IdentityTransformer.identity();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            transformer = transformer.andThen(new RegexReplacer(entry.getKey(), entry.getValue()));
        }
        return transformer;
    }

    private String regex;
    private String replacement;

    public RegexReplacer(String regex, String replacement) {
        Arguments.checkText(regex);
        checkPattern(regex);
        this.regex = regex;
        Arguments.checkNotNull(replacement);
        this.replacement = replacement;
    }

    @Override
    public String evaluate(String value) {
        return value.replaceAll(regex, replacement);
    }

    private void checkPattern(String regex) {
        Pattern.compile(regex);
    }
}
