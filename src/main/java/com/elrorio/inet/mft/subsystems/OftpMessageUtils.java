package com.elrorio.inet.mft.subsystems;

public class OftpMessageUtils {

    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0003';
        int pos = -1;
        // the table is stored as a packed string of length-prefixed chunks
        while (true) {
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + chunkLength));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    // XOR-decodes one chunk of the packed string table
    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (96 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static String describeMessage(OftpMessageInfo info) {
        return String.format(
            strings[2],
            info.getId(),
            info.getType() == MessageType.REQUEST ? strings[0] : strings[1]
        );
    }

    public static String stripExtension(String filePath) {
        int pos = filePath.lastIndexOf('.');
        if (pos > 0) {
            return filePath.substring(0, pos);
        }
        return filePath;
    }


}
