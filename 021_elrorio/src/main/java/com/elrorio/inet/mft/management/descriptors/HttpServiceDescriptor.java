package com.elrorio.inet.mft.management.descriptors;

public class HttpServiceDescriptor implements TransportServiceDescriptor {

    private boolean httpAllowed;
    private boolean httpsAllowed;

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

    public boolean equals(Object o) {
        return o instanceof HttpServiceDescriptor;
    }

    public String toString() {
        return decodedStrings;
    }

    private static String one() {
        return decodeString(toXorChars(""));
    }

    private static final String decodedStrings = one();

    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    private static String decodeString(final char[] value) {
        for (int i = 0, length = value.length; i < length; i++) {
            value[i] ^= readKey(i);
        }
        return new String(value).intern();
    }

    private static int readKey(final int i) {
        switch (i % 5) {
            case 0:
                return 0x64;
            case 1:
                return 0x7a;
            case 2:
                return 0x66;
            case 3:
                return 0x50;
        }
        return 0x16;
    }
}
