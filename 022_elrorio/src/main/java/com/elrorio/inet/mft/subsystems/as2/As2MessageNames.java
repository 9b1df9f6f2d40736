package com.elrorio.inet.mft.subsystems.as2;

public class As2MessageNames {

    public static String describeMessage(AS2MessageInfo info) {
        return String.format(messages[2], info.getMessageId(), (info.getType() == MessageType.REQUEST) ? messages[0] : messages[1]);
    }

    public static String stripExtension(String filename) {
        int lastDot = filename.lastIndexOf('.');
        return (lastDot > 0) ? filename.substring(0, lastDot) : filename;
    }

    private static final String[] messages;

    // Decodes the length-prefixed string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0003';
        int position = -1;
        while (true) {
            char[] chars = packed.substring(++position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (31 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
	}
}
