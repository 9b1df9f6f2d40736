package com.elrorio.inet.mft.management.client.gui;

public class ResourceStrings {

    private ResourceStrings() {
        // ensure not instantiated
    }

    public static final String hostLabel = decode(toXorChars(""));
    public static final String portLabel = decode(toXorChars(""));
    public static final String userLabel = decode(toXorChars(""));
    public static final String passwordLabel = decode(toXorChars(""));
    public static final String keyLabel = decode(toXorChars(""));
    public static final String timeoutLabel = decode(toXorChars(""));
    public static final String enabledLabel = decode(toXorChars(""));
    public static final String nameLabel = decode(toXorChars(""));
    public static final String descriptionLabel = decode(toXorChars(""));
    public static final String addressLabel = decode(toXorChars(""));
    public static final String ruleLabel = decode(toXorChars(""));
    public static final String actionLabel = decode(toXorChars(""));
    
    // Prepares an encoded string for decoding; single-char strings get an extra XOR.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 32;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key.
    private static String decode(char[] xorChars) {
        char[] chars = xorChars;
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= new int[] { 111, 107, 38, 96, 32 }[i % 5];
        }
        return new String(chars).intern();
    }
}
