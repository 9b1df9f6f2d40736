package com.elrorio.util.functor;

import com.elrorio.util.Assert;

import java.util.Map;
import java.util.regex.Pattern;

public class RegexValueReplacer extends UnaryFunction<String, String> {

    public static UnaryFunction<String, String> make(Map<String, String> values) {
        UnaryFunction<String, String> result = Identity.instance();
        for (Map.Entry<String, String> entry: values.entrySet()) {
            result = result.then(new RegexValueReplacer(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    private String regex;
    private String replacement;

    public RegexValueReplacer(String regex, String replacement) {
        Assert.isValidString(regex);
        assertRegexValid(regex);
        this.regex = regex;
        Assert.notNull(replacement);
        this.replacement = replacement;
    }

    @Override
    public String evaluate(String input) {
        return input.replaceAll(regex, replacement);
    }

    private void assertRegexValid(String regex) {
        Pattern.compile(regex);
    }

}
