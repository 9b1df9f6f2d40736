package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.ApiMarker;

@ApiMarker
public class AS2ServiceDescriptor extends TransportServiceDescriptor {

    private boolean httpAccessEnabled;
    private boolean httpsAccessEnabled;

    public AS2ServiceDescriptor(boolean httpAccessEnabled, boolean httpsAccessEnabled) {
        this.httpAccessEnabled = httpAccessEnabled;
        this.httpsAccessEnabled = httpsAccessEnabled;
    }

    /**
     * Copy constructor
     *
     * @param descriptor the descriptor to copy
     */
    public AS2ServiceDescriptor(AS2ServiceDescriptor descriptor) {
        this(descriptor.httpAccessEnabled, descriptor.httpsAccessEnabled);
    }

    /**
     * Empty constructor.
     */
    public AS2ServiceDescriptor() { }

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
    public boolean equals(Object o) {
        return o instanceof AS2ServiceDescriptor;

    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] parts = descriptorStrings;
        return builder.append(parts[1]).append(httpAccessEnabled)
                .append(parts[0]).append(httpsAccessEnabled)
                .append('}').toString();
    }
    private static final String[] descriptorStrings;
    
    // decodes the encoded string table
    static {
       final int[] mask = {25, 90, 95, 56, 54, 77, 121};
       final String[] strings = new String[2];
       int count = 0;
       final String encoded = "";
       final int length = encoded.length();
       int chunkLength = 21;
       final int key = 35;
       int offset = -1;
       while (true) {
          offset++;
          char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
          int index = 0;
          do {
             chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
             index++;
          } while (index < chars.length);
          strings[count++] = new String(chars).intern();
          offset += chunkLength;
          if (offset >= length) {
             break;
          }
          chunkLength = encoded.charAt(offset);
       }
       descriptorStrings = strings;
   }     

}
