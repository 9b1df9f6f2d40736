package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.ClassMarker;

@ClassMarker
public class HttpServiceDescriptor extends TransportServiceDescriptor {
    private boolean httpAllowed;
    private boolean httpsAllowed;
    private static final String[] STRINGS;

    // Decodes the packed string table: each chunk is prefixed by its length.
    static {
        String[] values = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000f';
        int position = -1;
        int[] mask = {99, 88, 101, 17, 45, 59, 54};
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (16 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = values;
    }

    public HttpServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
        setHttpAllowed(httpAllowed);
        setHttpsAllowed(httpsAllowed);
    }

    public HttpServiceDescriptor(HttpServiceDescriptor config) {
        this(config.httpAllowed, config.httpsAllowed);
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
    public boolean equals(Object o) {
        return o instanceof HttpServiceDescriptor;
    }

    @Override
    public String toString() {
        return STRINGS[1] +
                httpAllowed +
                STRINGS[0] + httpsAllowed +
                '}';
    }
}
