package com.elrorio.inet.mftserver.operation.connection;

import com.elrorio.util.BeanMarker;

@BeanMarker
public class ConnectionLimit {

    public int maxConnections;
    public long resetPeriodMillis;

    public ConnectionLimit(int maxConnections, long resetPeriodMillis) {
        this.maxConnections = maxConnections;
        this.resetPeriodMillis = resetPeriodMillis;
    }

    public ConnectionLimit(ConnectionLimit limit) {
        this(limit.maxConnections, limit.resetPeriodMillis);
    }

    public ConnectionLimit() {}

    @Override
    public String toString() {
        return toStringLabels[0]
                + maxConnections
                + toStringLabels[1]
                + resetPeriodMillis
                + '}';
    }
    private static final String[] toStringLabels;

    // Decodes the packed toString labels chunk by chunk.
    static {
        String[] labels = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = ' ';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 49;
                        break;
                    case 3:
                        key = 36;
                        break;
                    case 4:
                        key = 12;
                        break;
                    case 5:
                        key = 108;
                        break;
                    default:
                        key = 30;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (10 ^ key));
                pos++;
            } while (pos < chars.length);
            labels[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        toStringLabels = labels;
    }
}
