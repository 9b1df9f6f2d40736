package com.elrorio.inet.mft.subsystems.as2;

public class As2MessageNames {

    private static final String[] labels;

    public static String describe(AS2MessageInfo message) {
        return String.format(labels[1], message.getMessageId(),
                message.getType() == MessageType.REQUEST ? labels[0] : labels[2]);
    }

    public static String stripExtension(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot > 0 ? filename.substring(0, dot) : filename;
    }

    // Decodes the label table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (58 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        labels = decoded;
    }
}
