package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Parameters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LikePattern {

    public static LikePattern compile(String likePattern) {
        Pattern pattern = Pattern.compile(
                new StringBuilder()
                        .append('^')
                        .append(likePattern
                                .replaceAll("_", ".")
                                .replaceAll("%", wildcard))
                        .append('$')
                        .toString()
        );

        return new LikePattern(pattern);
    }

    private final Pattern pattern;

    private LikePattern(Pattern pattern) {
        Parameters.assertNotNull(pattern);
        this.pattern = pattern;
    }

    public Matcher matcher(CharSequence input) {
        return pattern.matcher(input);
    }

private static final String wildcard = decode("");

    // Restores the XOR-obfuscated string constant.
    private static String decode(String value) {
        int[] mask = {49, 81, 119, 112, 37, 1, 8};
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (20 ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }
}
