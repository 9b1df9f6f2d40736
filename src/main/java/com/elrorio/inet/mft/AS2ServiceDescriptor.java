package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.SourceMarker;

/**
 * MFT AS2 service descriptor.
 * @see TransportServiceDescriptor
 */
@SourceMarker
public class AS2ServiceDescriptor extends TransportServiceDescriptor {
    private boolean httpAccessEnabled;
    private boolean httpsAccessEnabled;
    private static final String[] strings;
    static {
        String[] decoded = new String[2];
        int count = 0;
        // length-prefixed chunks, every char masked with a key and a 7-step pattern
        String source = "";
        int key = 99;
        int[] pattern = {24, 110, 65, 108, 63, 88, 47};
        int chunkLength = 21;
        int position = 0;
        while (true) {
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ pattern[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= source.length()) {
                break;
            }
            chunkLength = source.charAt(position);
            position++;
        }
        strings = decoded;
    }


    /**
     * Constructs instance.
     * @param httpAccessEnabled     flag to specify whether http access is enabled
     * @param httpsAccessEnabled    flag to specify whether https access is enabled
     */
    public AS2ServiceDescriptor(boolean httpAccessEnabled, boolean httpsAccessEnabled) {
        this.httpAccessEnabled = httpAccessEnabled;
        this.httpsAccessEnabled = httpsAccessEnabled;
    }

    public AS2ServiceDescriptor(AS2ServiceDescriptor source) {
        this(source.httpAccessEnabled, source.httpsAccessEnabled);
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

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AS2ServiceDescriptor)) {
            return false;
        }

        return true;
    }

        @Override
    public String toString() {
        return strings[1] + httpAccessEnabled +
                strings[0] + httpsAccessEnabled +
                '}';
    }

}
