package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker public class AS2ServiceDescriptor extends TransportServiceDescriptor {

    private boolean httpAccessEnabled;
    private boolean httpsAccessEnabled;

    public AS2ServiceDescriptor(boolean httpAccessEnabled, boolean httpsAccessEnabled) {
        this.httpAccessEnabled = httpAccessEnabled;
        this.httpsAccessEnabled = httpsAccessEnabled;
    }

    public AS2ServiceDescriptor(AS2ServiceDescriptor descriptor) {
        this(descriptor.httpAccessEnabled, descriptor.httpsAccessEnabled);
    }

    public AS2ServiceDescriptor() {
    }

    public boolean isHttpAccessEnabled() {
        return httpAccessEnabled;
    }

    public void setHttpAccessEnabled(boolean httpAccessEnabled) {
        this.httpAccessEnabled = httpAccessEnabled;
    }

    public boolean isHttpsAccessEnabled() {
        return httpsAccessEnabled;
    }

    public void setHttpsAccessEnabled(boolean httpsAccessEnabled) {
        this.httpsAccessEnabled = httpsAccessEnabled;
    }

    @Override
    public Configuration copy() {
        return new AS2ServiceDescriptor(this);
    }

    @Override public boolean equals(Object obj) {
        return obj instanceof AS2ServiceDescriptor;
    }

    @Override public String toString() {
        return new StringBuilder().append(lookupStrings[1])
          .append(httpAccessEnabled)
          .append(lookupStrings[0]).append(httpsAccessEnabled)
          .append('}')
          .toString();
    }

    private static final String[] lookupStrings;

    // Decodes the string table: each segment is XOR-masked and the character after a segment gives the next segment's length.
    static {
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0015';
        int index = -1;
        int key = 68;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
            } while (++position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += segmentLength) >= dataLength) {
                break;
            }
            segmentLength = data.charAt(index);
        }
        lookupStrings = strings;
    }
}
