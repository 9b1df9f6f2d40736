package com.elrorio.inet.mft.management.descriptors;

public class HttpServiceDescriptor extends TransportServiceDescriptor {

    private boolean httpAllowed;
    private boolean httpsAllowed;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        unpack("", 15, 19, strings, 0);
        STRINGS = strings;
    }

    // Splits a packed constant into length-prefixed parts and decodes each one into target.
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int position = 0;
        int length = firstLength;
        while (true) {
            target[count++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position++);
        }
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public HttpServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
        setHttpAllowed(httpAllowed);
        setHttpsAllowed(httpsAllowed);
    }

    public HttpServiceDescriptor(HttpServiceDescriptor descriptor) {
        this(
            descriptor.httpAllowed,
            descriptor.httpsAllowed
        );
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
    public Configuration copy() {
        return new HttpServiceDescriptor(this);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HttpServiceDescriptor;
    }

    @Override
    public String toString() {
        return STRINGS[1] + httpAllowed +
            STRINGS[0] + httpsAllowed +
            '}';
    }
}
