package com.elrorio.inet.mft.management.descriptors;

public class HttpServiceDescriptor implements TransportServiceDescriptor {

    private boolean httpAllowed;
    private boolean httpsAllowed;

    private static final String description = xorDecode(prepareChars(""));

    public HttpServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
        setHttpAllowed(httpAllowed);
        setHttpsAllowed(httpsAllowed);
    }

    public HttpServiceDescriptor() {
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
        return obj instanceof HttpServiceDescriptor;
    }

    @Override
    public String toString() {
        return description;
    }

    // Single-character strings get an extra mask before the rolling XOR.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    // Undoes the rolling five-byte XOR mask.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
