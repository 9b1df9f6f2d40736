package com.elrorio.util.filter;

import com.elrorio.util.Checks;
import com.elrorio.util.WildcardPattern;

/**
 * This is a NameFilter implementation that uses a WildcardPattern as its
 * matching strategy.
 *
 */
public class MatcherNameFilter implements NameFilter {

    private final WildcardPattern matcher;
    
    public MatcherNameFilter(WildcardPattern matcher) {
        this.matcher = matcher;
    }
    
    public MatcherNameFilter(String pattern) {
    	this(new WildcardPattern(pattern));
    }

    /**
     * Delegates call to the WildcardPattern reference.
     * @param name The String to test.
     * @return True if the name matches the configured pattern.
     * @see com.elrorio.util.filter.NameFilter#matches(java.lang.String)
     */
    public boolean matches(String name) {
        return this.matcher.matches(name);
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
                    key = 119;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 115;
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

	    final boolean flag = DebugFlags.debug;
	   String showr = label + matcher + '}';

	    if (Checks.enabled) {
	    	DebugFlags.debug = !flag;
	    }

	    return showr;
    }
}
