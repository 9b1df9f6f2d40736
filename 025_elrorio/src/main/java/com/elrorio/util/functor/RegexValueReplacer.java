package com.elrorio.util.functor;

import com.elrorio.util.Assert;

import java.util.Map;
import java.util.regex.Pattern;

public class RegexValueReplacer extends UnaryFunction<String, String> {

    private String regex;
    private String replacement;

    public static UnaryFunction<String, String> make(Map<String, String> map) {
        UnaryFunction<String, String> fn = Identity.instance();
        boolean isActive = UnaryFunction.isDisabled();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            RegexValueReplacer replacer = new RegexValueReplacer(entry.getKey(), entry.getValue());
            fn = fn.then(replacer);
            if (isActive) {
                return fn;
            }
        }
        return fn;
    }

    public RegexValueReplacer(String regex, String replacement) {
        Assert.isValidString(regex);
        assertRegexValid(regex);
        this.regex = regex;
        Assert.notNull(replacement);
        this.replacement = replacement;
    }

    @Override
    public String evaluate(String old) {
        return old.replaceAll(regex, replacement);
    }

    private void assertRegexValid(String regex) {
        Pattern.compile(regex);
    }
}
