package com.elrorio.inet.mft.management.descriptors;

public class HttpServiceDescriptor implements TransportServiceDescriptor {

    private boolean httpAllowed;
    private boolean httpsAllowed;
    private static final String[] STRINGS = {xorDecrypt(xorToChars("")),
            xorDecrypt(xorToChars(""))};

    public HttpServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
        this.setHttpAllowed(httpAllowed);
        this.setHttpsAllowed(httpsAllowed);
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
        return (o instanceof HttpServiceDescriptor);
    }

    @Override
    public String toString() {
        return STRINGS[1] + httpAllowed +
                STRINGS[0] + httpsAllowed +
                '}';
    }

    private static char[] xorToChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x59);
        return chars;
    }

    private static String xorDecrypt(char chars[]) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;

                case 1:
                    key = 80;
                    break;

                case 2:
                    key = 86;
                    break;

                case 3:
                    key = 106;
                    break;

                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }
}
