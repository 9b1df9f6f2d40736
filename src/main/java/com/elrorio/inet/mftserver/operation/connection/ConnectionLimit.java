package com.elrorio.inet.mftserver.operation.connection;

import com.elrorio.util.ClassMarker;

@ClassMarker
public class ConnectionLimit {

    public int maxConnections;
    public long resetPeriodMillis;

    public ConnectionLimit(int maxConnections, long resetPeriodMillis) {
        this.maxConnections = maxConnections;
        this.resetPeriodMillis = resetPeriodMillis;
    }

    public ConnectionLimit(ConnectionLimit connectionLimit){
        this(connectionLimit.maxConnections,
             connectionLimit.resetPeriodMillis);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(connectionLimitLabels[0]).append(this.maxConnections).append(connectionLimitLabels[1]).append(this.resetPeriodMillis).append('}').toString();
    }

    public ConnectionLimit() {
    }
    

    private static final String[] connectionLimitLabels;

    // decodes the toString labels; each chunk is prefixed by its length
    static {
        String[] labels = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = ' ';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (61 ^ mask));
                j++;
            } while (j < chars.length);
            labels[index++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else {
                break;
            }
        }
        connectionLimitLabels = labels;
    }
    
    
}
