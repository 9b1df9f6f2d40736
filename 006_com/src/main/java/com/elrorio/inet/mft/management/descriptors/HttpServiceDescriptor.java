package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class HttpServiceDescriptor extends TransportServiceDescriptor {

    private boolean httpAllowed;
    private boolean httpsAllowed;

    private static final String[] labels;

    static {
        String[] decoded = new String[2];
        decode("", '\u000f', 83, decoded, 0);
        labels = decoded;
    }

    // Splits a packed string into length-prefixed chunks and unmasks each chunk.
    private static int decode(String packed, int length, int key, String[] target, int count) {
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            target[count++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 116;
            case 1:
                return 113;
            case 2:
                return 53;
            case 3:
                return 8;
            case 4:
                return 121;
            case 5:
                return 30;
            default:
                return 8;
        }
    }

    public HttpServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
        setHttpAllowed(httpAllowed);
        setHttpsAllowed(httpsAllowed);
    }

    public HttpServiceDescriptor(HttpServiceDescriptor descriptor) {
        this(descriptor.httpAllowed, descriptor.httpsAllowed);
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
        return new StringBuilder()
                .append(labels[1])
                .append(httpAllowed)
                .append(labels[0])
                .append(httpsAllowed)
                .append('}')
                .toString();
    }

}
