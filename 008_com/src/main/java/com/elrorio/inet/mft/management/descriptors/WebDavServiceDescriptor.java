package com.elrorio.inet.mft.management.descriptors;

public class WebDavServiceDescriptor implements TransportServiceDescriptor {

    private static final String[] strings;

    static {
        String[] lit = new String[2];
        int k;
        lit[k = 0] = unscrambleString(toScrambledChars(""));
        lit[++k] = unscrambleString(toScrambledChars(""));
        strings = lit;
    }

    private boolean httpAllowed;
    private boolean httpsAllowed;

    public WebDavServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
        setHttpAllowed(httpAllowed);
        setHttpsAllowed(httpsAllowed);
    }

    public WebDavServiceDescriptor() {
    }

    public boolean getHttpAllowed() {
        return httpAllowed;
    }

    public void setHttpAllowed(boolean httpAllowed) {
        this.httpAllowed = httpAllowed;
    }

    public boolean getHttpsAllowed() {
        return httpsAllowed;
    }

    public void setHttpsAllowed(boolean httpsAllowed) {
        this.httpsAllowed = httpsAllowed;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof WebDavServiceDescriptor;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[0]).append(httpAllowed)     .append(strings[1]).append(httpsAllowed)     .append('}').toString();
    }

    private static char[] toScrambledChars(String aString) {
        char[] c = aString.toCharArray();
        return c.length < 2 ? new char[]{(char) (c[0] ^ 'u')} : c;
    }

    // Decodes an obfuscated literal with a repeating five-character XOR key.
    private static String unscrambleString(char[] scrambled_chars) {
        char[] chars = scrambled_chars;
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ "@\u0019:hu".charAt(i % 5));
        }
        return new String(chars).intern();
    }
}
