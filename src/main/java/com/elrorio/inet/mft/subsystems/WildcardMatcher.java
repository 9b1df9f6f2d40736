package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Parameters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WildcardMatcher {

    private final Pattern pattern;

    public static WildcardMatcher toLikePattern(String expression) {
        String escapedText = expression.replaceAll("_", ".");
        String wildcardsText = escapedText.replaceAll("%", wildcard);
        return new WildcardMatcher(Pattern.compile("^" + wildcardsText + "$"));
    }

    private WildcardMatcher(Pattern pattern) {
        Parameters.assertNotNull(pattern);

        this.pattern = pattern;
    }

    public Matcher matcher(CharSequence input) {
        return pattern.matcher(input);
    }

    // Decodes a string constant kept in encoded form.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private final static String wildcard = decode("", 16);

}
