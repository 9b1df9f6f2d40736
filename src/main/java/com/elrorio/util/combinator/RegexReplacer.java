/*
 * Rewrites strings by replacing every match of a regular expression with replacement text,
 * compiling the pattern at construction so invalid regexes fail early. fromMap chains one replacer
 * per map entry after an identity transform, applying them in the map's iteration order.
 */
package com.elrorio.util.combinator;

import com.elrorio.util.Preconditions;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class RegexReplacer extends Transform<String, String> {

    private String pattern;
    private String replacement;

    public static Transform<String, String> fromMap(Map<String, String> replacements) {
        Transform<String, String> currnet = IdentityTransform.create();
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            currnet = currnet.andThen(new RegexReplacer(entry.getKey(), entry.getValue()));
        }
        return currnet;
    }

    public RegexReplacer(String pattern, String replacement) {
        Preconditions.checkNotEmpty(pattern);
        validatePattern(pattern);
        this.pattern = pattern;
        Preconditions.checkNotNull(replacement);
        this.replacement = replacement;
    }

    @Override
    public String apply(String str) {
        // String.replaceAll recompiles the pattern on each call; $ and backslash in the
        // replacement follow Matcher replacement syntax.
        return str.replaceAll(pattern, replacement);
    }

    private void validatePattern(String pattern) {
        Pattern.compile(pattern);
    }

}
