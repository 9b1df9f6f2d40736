package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.ApiMarker;

@ApiMarker
public class HttpServiceDescriptor extends TransportServiceDescriptor {

    private boolean httpAllowed;
    private boolean httpsAllowed;
    private static final String[] STRINGS;

    static {
        int[] keys = {17, 108, 17, 32, 40, 77, 61};
        String segment = "";
        String[] strings = new String[2];
        int count = 0;
        int chunkLength = '#';
        int position = -1;
        // The segment holds length-prefixed chunks that are decoded one after another.
        while (true) {
            position++;
            char[] chars = segment.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (63 ^ keys[index % 7]));
            } while (++index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= segment.length()) {
                break;
            }
            chunkLength = segment.charAt(position);
        }
        STRINGS = strings;
    }

    public HttpServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
        setHttpAllowed(httpAllowed);
        setHttpsAllowed(httpsAllowed);
    }

    public HttpServiceDescriptor(HttpServiceDescriptor httpServiceDescriptor) {
        this(httpServiceDescriptor.httpAllowed, httpServiceDescriptor.httpsAllowed);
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
    public boolean equals(Object object) {
        // Any two HTTP service descriptors are treated as equal.
        return object instanceof HttpServiceDescriptor;
    }

    @Override
    public String toString() {
        return STRINGS[0] +
                httpAllowed +
                STRINGS[1] + httpsAllowed +
                '}';
    }
}
