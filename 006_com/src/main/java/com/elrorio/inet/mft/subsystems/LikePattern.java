package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Parameters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LikePattern {

    private final Pattern pattern;

    private static final String wildcardRegex;

    static {
        // Decodes the packed regular expression used for the '%' wildcard.
        char[] chars = "".toCharArray();
        int[] masks = {99, 32, 16, 91, 26, 2, 45};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 76 ^ masks[i % 7];
        }
        wildcardRegex = new String(chars).intern();
    }

    public static LikePattern of(String pattern) {
        return new LikePattern(Pattern.compile("^" + pattern.replaceAll("_", ".").replaceAll("%", wildcardRegex) + "$"));
    }

    private LikePattern(Pattern pattern) {
        Parameters.assertNotNull(pattern);
        this.pattern = pattern;
    }

    public Matcher matcher(CharSequence input) {
        return pattern.matcher(input);
    }

}
