/*
 * Applies regular-expression replacements to strings, singly or as a chain.
 */
package com.elrorio.util.functor;

import com.elrorio.util.Assert;

import java.util.Map;
import java.util.regex.Pattern;

public class RegexValueReplacer extends UnaryFunction<String, String> {

    private String regex;
    private String replacement;

    /**
     * Each replacement runs on the previous one's output, in the map's iteration order, so an
     * unordered map such as HashMap gives no fixed order.
     */
    public static UnaryFunction<String, String> make(Map<String, String> replacements) {
        UnaryFunction<String, String> result = Identity.instance();

        for (Map.Entry<String, String> entry : replacements.entrySet())
            result = result.then(new RegexValueReplacer(entry.getKey(), entry.getValue()));

        return result;
    }

    public RegexValueReplacer(String regex, String replacement) {
        Assert.isValidString(regex);
        assertRegexValid(regex);
        this.regex = regex;
        Assert.notNull(replacement);
        this.replacement = replacement;
    }

    public String evaluate(String value) {
        return value.replaceAll(regex, replacement);
    }

    /**
     * Compiling here makes an invalid pattern throw PatternSyntaxException at construction instead
     * of at the first evaluate.
     */
    private void assertRegexValid(String regex) {
        Pattern.compile(regex);
    }

}
