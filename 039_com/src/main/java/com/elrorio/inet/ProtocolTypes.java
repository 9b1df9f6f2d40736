package com.elrorio.inet;

public class ProtocolTypes {

    /**
     * The ProtocolType objects registered with a ProtocolCodec, each pairing a
     * name with the class that implements it.
     */
    public static final ProtocolType protocolTypes[];

    static {
        // Decodes the class's string table.
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 7;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (7 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }
        protocolTypes = new ProtocolType[]{
                new ProtocolType(decoded[2], Request.class),
                new ProtocolType(decoded[1], Reply.class),
                new ProtocolType(decoded[0], Notification.class)
        };
    }

    public static ProtocolCodec withProtocols(ProtocolCodec requestCodec) {
        return requestCodec.register(protocolTypes);
    }

    private ProtocolTypes() {
        super();
    }

}
