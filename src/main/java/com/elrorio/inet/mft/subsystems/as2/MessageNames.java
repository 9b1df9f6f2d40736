package com.elrorio.inet.mft.subsystems.as2;

public class MessageNames {

    private static final String[] STRINGS;

    static {
        // Decodes the string table from its encoded block.
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0005';
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(encoded.substring(pos, pos + partLength), 76);
            if ((pos += partLength) < encodedLength) {
                partLength = encoded.charAt(pos);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static String messageLabel(AS2MessageInfo msg) {
        return String.format(STRINGS[0],
                msg.getMessageId(),
                msg.getType() == MessageType.REQUEST ?
                        STRINGS[1] :
                        STRINGS[2]
                );
    }

    public static String stripExtension(String path) {
        int i = path.lastIndexOf('.');
        return i > 0 ? path.substring(0, i) : path;
    }

}
