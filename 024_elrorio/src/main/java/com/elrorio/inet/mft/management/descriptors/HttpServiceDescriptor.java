package com.elrorio.inet.mft.management.descriptors;

public class HttpServiceDescriptor implements TransportServiceDescriptor {

    private boolean httpAllowed;
    private boolean httpsAllowed;
    private static final String[] messages = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    public HttpServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
        setHttpAllowed(httpAllowed);
        setHttpsAllowed(httpsAllowed);
    }

    public HttpServiceDescriptor() {
        this(false, false);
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
    public boolean equals(Object o) {
        return o instanceof HttpServiceDescriptor;
    }

    @Override	public String toString() {
        return messages[0] + httpAllowed +
            messages[1] + httpsAllowed +
            '}';
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x3e;
                    break;
                case 1:
                    c ^= 0x54;
                    break;
                case 2:
                    c ^= 0x47;
                    break;
                case 3:
                    c ^= 0x43;
                    break;
                case 4:
                    c ^= 0x7c;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x7c;
        }
        return buffer;
    }
}
