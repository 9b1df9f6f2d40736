package com.elrorio.inet.mft.subsystems.as2;

public class AS2MessageNames {

    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        while (true) {
            position++;
            String chunk = data.substring(position, position + chunkLength);
            decoded[count++] = decode(chunk);
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (49 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static String describeMessage(AS2MessageInfo info) {
        return String.format(
            STRINGS[2],
            info.getMessageId(),
            info.getType() == MessageType.REQUEST ? STRINGS[1] : STRINGS[0]
        );
    }

    public static String stripExtension(String fileName) {
        int extensionStart = fileName.lastIndexOf('.');
        return extensionStart > 0 ? fileName.substring(0, extensionStart) : fileName;
    }

}
