package com.elrorio.inet;

public class MessageTypes {

    public static final MessageType[] TYPES;

    static {
        String[] strings = new String[9];
        int count = decodeSegments("", '\u0004', 117, strings, 0);
        decodeSegments("", '\u0003', 102, strings, count);
        TYPES = new MessageType[]{
                new MessageType(strings[1], LoginMessage.class),
                new MessageType(strings[3], LogoutMessage.class),
                new MessageType(strings[7], ListMessage.class),
                new MessageType(strings[0], GetMessage.class),
                new MessageType(strings[2], PutMessage.class),
                new MessageType(strings[6], DeleteMessage.class),
                new MessageType(strings[5], RenameMessage.class),
                new MessageType(strings[8], MkdirMessage.class),
                new MessageType(strings[4], InfoMessage.class)
        };
    }

    private static int decodeSegments(String encoded, char segmentLength, int key, String[] strings, int count) {
        int pos = 0;
        while (true) {
            strings[count++] = decode(encoded.substring(pos, pos + segmentLength).toCharArray(), key);
            pos += segmentLength;
            if (pos >= encoded.length()) {
                return count;
            }
            segmentLength = encoded.charAt(pos);
            pos++;
        }
    }

    // strings are stored XOR-encoded
    private static String decode(char[] chars, int key) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 122;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static MessageCodec3 register(MessageCodec3 codec) {
        return codec.register(TYPES);
    }

    private MessageTypes() {

    }

}
