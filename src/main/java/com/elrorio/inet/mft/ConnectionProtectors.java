package com.elrorio.inet.mft;

import com.elrorio.util.net.connection.ConnectionProtector;

class ConnectionProtectors {
    public final ConnectionProtector inbound;
    public final ConnectionProtector outbound;
    public final ConnectionListener socketProtector;

    private ConnectionProtectors(ConnectionProtector inbound, ConnectionProtector outbound, ConnectionListener socketProtector) {
        this.inbound = inbound;
        this.outbound = outbound;
        this.socketProtector = socketProtector;
    }

    ConnectionProtectors(ConnectionProtector inbound, ConnectionProtector outbound, ConnectionListener socketProtector,
            ConstructorTag tag) {
        this(inbound, outbound, socketProtector);
    }

    @Override
    public String toString() {
        return stringTable[2] + inbound +
                stringTable[0] + outbound +
                stringTable[1] + socketProtector +
                '}';
    }
    private static final String[] stringTable;
    // Decodes the string table used by toString
    static {
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u001d';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 88;
                        break;
                    case 1:
                        key = 56;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 40;
                        break;
                    case 4:
                        key = 48;
                        break;
                    case 5:
                        key = 124;
                        break;
                    default:
                        key = 10;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (87 ^ key));
                position++;
            } while (position < chars.length);
            strings[index++] = new String(chars).intern();
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        stringTable = strings;
    }
}
