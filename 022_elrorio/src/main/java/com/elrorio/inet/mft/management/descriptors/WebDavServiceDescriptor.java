package com.elrorio.inet.mft.management.descriptors;

public class WebDavServiceDescriptor extends TransportServiceDescriptor {

    private boolean httpAllowed;
    private boolean httpsAllowed;

    public WebDavServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
        setHttpAllowed(httpAllowed);
        setHttpsAllowed(httpsAllowed);
    }

    public WebDavServiceDescriptor(WebDavServiceDescriptor descriptor) {
        this(descriptor.httpAllowed, descriptor.httpsAllowed);
    }

    public WebDavServiceDescriptor() { }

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
        return new WebDavServiceDescriptor(this);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof WebDavServiceDescriptor);
    }

    @Override
    public String toString() {
        return decodedStrings[0] + httpAllowed + decodedStrings[1] + httpsAllowed + '}';
    }

    private static final String[] decodedStrings;

    // Decodes the packed string table.
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int[] mask = {122, 14, 17, 107, 70, 87, 85};
        int position = 0;
        int segmentLength = '%';
        while (true) {
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (73 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
        decodedStrings = strings;
    }

}
