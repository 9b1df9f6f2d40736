package com.elrorio.util.functor;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.util.Map;
import java.util.regex.Pattern;

public class RegexValueReplacer extends UnaryFunction<String, String> {

    private String regex;
    private String replacement;

    public static UnaryFunction<String, String> make(Map<String, String> replacements) {
        UnaryFunction<String, String> replacer = Identity.instance();

        String[] questionBreak = UnaryFunction.getTokens();
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            replacer = replacer.then(new RegexValueReplacer(entry.getKey(), entry.getValue()));
            if (questionBreak == null) {
                break;
            }
        }

        return replacer;
    }

    public RegexValueReplacer(String regex, String replacement) {
        String[] questionBreak = UnaryFunction.getTokens();
        Assert.isValidString(regex);
        assertRegexValid(regex);
        this.regex = regex;
        Assert.notNull(replacement);
        this.replacement = replacement;
        if (questionBreak == null) {
            Parameters.setFlags(new int[1]);
        }
    }

    @Override
    public String evaluate(String parent) {
        return parent.replaceAll(regex, replacement);
    }

    private void assertRegexValid(String regex) {
        Pattern.compile(regex);
    }
}
