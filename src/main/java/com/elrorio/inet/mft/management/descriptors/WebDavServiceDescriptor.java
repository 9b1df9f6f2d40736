package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.BeanMarker;

@BeanMarker
public class WebDavServiceDescriptor extends TransportServiceDescriptor {

    // fields ----------------------------------------------------------------
    private boolean httpAllowed;
    private boolean httpsAllowed;

    // constructors ------------------------------------------------
    public WebDavServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
        setHttpAllowed(httpAllowed);
        setHttpsAllowed(httpsAllowed);
    }

    public WebDavServiceDescriptor(WebDavServiceDescriptor copy) {
        this(copy.httpAllowed, copy.httpsAllowed);
    }

    public WebDavServiceDescriptor() {
    }

    // accessors -------------------------------------------------------------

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
    public boolean equals(Object obj) {
        return obj instanceof WebDavServiceDescriptor;
    }

    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[1])
                .append(this.httpAllowed)
                .append(strings[0])
                .append(this.httpsAllowed)
                .append('}')
                .toString();
    }

    private static final String[] strings;

    // decodes the packed string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        int index = -1;
        int base = 106;

        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 42;
                        break;
                    case 1:
                        key = 47;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 20;
                        break;
                    case 4:
                        key = 34;
                        break;
                    case 5:
                        key = 111;
                        break;
                    default:
                        key = 106;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (base ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            break;
        }
        strings = decoded;
    }

}
