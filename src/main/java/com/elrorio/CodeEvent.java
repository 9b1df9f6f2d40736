package com.elrorio;

import com.elrorio.util.Preconditions;

import java.util.EventObject;

/**
 * An event that carries an integer code.
 */
public class CodeEvent extends EventObject {
    private final int code;
    
    private static final String[] MESSAGES = unpack("", 19, 28, new String[3]);
    
    // Splits the length-prefixed chunks of a packed string and unmasks each one.
    private static String[] unpack(String packed, int length, int key, String[] out) {
        int index = 0;
        int pos = 0;
        while (true) {
            out[index++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return out;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
        
    /**
     * Constructs a <code>CodeEvent</code> object using the specified event source and integer code.
     * @param source    the event source
     * @param code      the integer code
     */
    public CodeEvent(Object source, int code) {
        super(source);
        Preconditions.checkNotLessThan(code, 0L, MESSAGES[0]);
        this.code = code;
    }
    
    /**
     * Returns the integer code.
     * @return the integer code
     */
    public int getCode() {
        return code;
    }
    
    /**
     * Returns a string-based representation of this object including the code.
     * @return a string-based representation of this object 
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        return builder.append(MESSAGES[2]).append(code).append(MESSAGES[1]).append(super.toString()).toString();
    }
}
