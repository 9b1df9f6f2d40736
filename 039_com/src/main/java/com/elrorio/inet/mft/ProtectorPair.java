package com.elrorio.inet.mft;

import com.elrorio.util.net.connection.ConnectionProtector;

class ProtectorPair {

    public final ConnectionProtector inboundProtector;
    public final ConnectionProtector outboundProtector;
    public final ConnectionOptions options;

    private ProtectorPair(ConnectionProtector inboundProtector, ConnectionProtector outboundProtector, ConnectionOptions options) {
        this.inboundProtector = inboundProtector;
        this.outboundProtector = outboundProtector;
        this.options = options;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[1]).append(inboundProtector).append(labels[0]).append(outboundProtector).append(labels[2]).append(options).append('}').toString();
    }

    ProtectorPair(ConnectionProtector inboundProtector, ConnectionProtector outboundProtector, ConnectionOptions options, ConstructorMarker marker) {
        this(inboundProtector, outboundProtector, options);
    }

    private static final String[] labels;

    static {
        String[] strings = new String[3];
        int idx = 0;

        // each segment is prefixed by its length; segments are decoded at class load
        String init = "";
        int length = init.length();
        char offset = 29;
        int i = -1;
        while (true) {
            i++;
            char[] buf = init.substring(i, i + offset).toCharArray();
            int j = 0;
            do {
                int k = j % 7;
                buf[j] = (char) (buf[j] ^ (65 ^ (k == 0 ? 123 : (k == 1 ? 57 : (k == 2 ? 95 : (k == 3 ? 52 : (k == 4 ? 87 : (k == 5 ? 114 : 112))))))));
                j++;
            } while (j < buf.length);

            strings[idx++] = new String(buf).intern();

            if ((i += offset) < length) {
                offset = init.charAt(i);
            } else {
                break;
            }
        }
        labels = strings;
    }

}
