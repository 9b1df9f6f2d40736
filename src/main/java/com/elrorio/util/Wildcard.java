package com.elrorio.util;

import java.io.Serializable;

public class Wildcard implements Serializable {

    // Constants
    //---------------------------------------------------------------------
    
    public static final char ASTERISK_CHAR = '*';
    public static final String ASTERISK = "*";
    public static final char QUESTION_CHAR = '?';
    public static final String QUESTION = "?";
    
    private static final String asteriskRegex = decodeToString(toXorChars(""));
    
    
    // Class Methods
    //---------------------------------------------------------------------
    
    public static boolean isWildcard(final String expression) {
        return (expression.indexOf(ASTERISK) > -1) || (expression.indexOf(QUESTION) > -1);
    }

    public static String toRegularExpression(final String wildcard) {

        final StringBuffer buffer = new StringBuffer(wildcard.length());
        
        buffer.append('^');
        
        final int size = wildcard.length();
        
        for (int i = 0; i < size; ++i) {
            
            final char ch = wildcard.charAt(i);
            
            switch (ch) {
                case '.':
                case '\\':
                case '+':
                case '(':
                case ')':
                case '[':
                case ']':
                case '{':
                case '}':
                case '^':
                case '$':
                case '|':
                    buffer.append("\\").append(ch);
                    break;
                case '*':
                    buffer.append(asteriskRegex);
                    break;
                case '?':
                    buffer.append('.');
                    break;
                default:
                    buffer.append(ch);
            }
            
        }

        buffer.append('$');
        
        return buffer.toString();
    }


    // Instance Properties
    //---------------------------------------------------------------------

    private String wildcard;
    
    
    // Setup
    //---------------------------------------------------------------------
    
    public Wildcard(final String wildcard) {
        Assert.isValidString(wildcard);
        this.wildcard = wildcard;
    }


    // Instance Methods
    //---------------------------------------------------------------------
    
    public String getWildcard() {
        return wildcard;
    }
    
    public boolean matches(final String text) {
        Assert.notNull(text);
        return matches(text, 0, wildcard, 0);
    }
    
    private boolean matches(final String text, int ti, final String wildcard, int wi) {
        
        // Pattern has finished matching?
        if (wi >= wildcard.length()) {
            return (ti >= text.length());
        }
        
        // Text has finished matching?
        if (ti >= text.length()) {
            return (wildcard.charAt(wi) == ASTERISK_CHAR);
        }
        
        // Otherwise match
        final char ch = wildcard.charAt(wi);
        
        switch (ch) {

            case '?': {
                ++ti;
                ++wi;
                return matches(text, ti, wildcard, wi);
            }
                
            case ASTERISK_CHAR: {
                ++wi;
                
                if (wi >= wildcard.length()) {
                    return true;
                }
     
                final char nextCh = wildcard.charAt(wi);
                int index = text.indexOf(nextCh, ti);
                while (index != -1) {
                    if (matches(text, index, wildcard, wi)) {
                        return true;
                    }
                    index = text.indexOf(nextCh, index + 1);
                }
                return false;
            }

            default:
                if (ch == text.charAt(ti)) {
                    ++ti;
                    ++wi;
                    if (matches(text, ti, wildcard, wi)) {
                        return true;
                    }
                }
                return false;
                
        }

    }
    
    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        final Wildcard other = (Wildcard) object;
        return wildcard.equals(other.wildcard);
    }
    
    @Override
    public int hashCode() {
        return wildcard.hashCode();
    }
    
    @Override
    public String toString() {
        return wildcard;
    }

    
    // XOR Utils
    //---------------------------------------------------------------------

    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x1A;
        return chars;
    }
    
    private static String decodeToString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
