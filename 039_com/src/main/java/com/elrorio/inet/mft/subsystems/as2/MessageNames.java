package com.elrorio.inet.mft.subsystems.as2;

public class MessageNames {
    private static final String[] STRINGS;

    // Decodes the encoded string table made of length-prefixed chunks.
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0005';
        int position = -1;
        int[] mask = {29, 23, 49, 74, 76, 32, 23};
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (109 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = strings;
    }

    public static String messageName(AS2MessageInfo aS2MessageInfo) {
        String string = String.format(STRINGS[0], aS2MessageInfo.getMessageId(), aS2MessageInfo.getType() == MessageType.REQUEST ? STRINGS[1] : STRINGS[2]);
        return string;
    }

    public static String stripExtension(String name) {
        int n = name.lastIndexOf(46);
        return n > 0 ? name.substring(0, n) : name;
    }
}
