package com.elrorio.util.filter;

import java.util.regex.Pattern;

public class PatternNameFilter implements NameFilter {
    
    private final Pattern pattern;
    
    public PatternNameFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    /**
     * True if the given String matches the pattern configured on this filter.
     * @see com.elrorio.util.filter.NameFilter#matches(java.lang.String)
     */
    public boolean matches(String value) {
        return pattern.matcher(value).matches();
    }

    private static final String label = decode("");

    /**
     * Reverses the XOR masking applied to the embedded string.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Returns a String representation of this object.
     */
    @Override
    public String toString() {
        return label + pattern + '}';
    }
}
