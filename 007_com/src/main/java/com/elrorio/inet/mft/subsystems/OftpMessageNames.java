package com.elrorio.inet.mft.subsystems;

/**
 * Helper class to work with virtual message filenames.
 */
public class OftpMessageNames {

    private static final String[] strings;

    public static String describeMessage(OftpMessageInfo recordInfo) {
        return String.format(strings[1], recordInfo.getId(), recordInfo.getType() == MessageType.REQUEST ? strings[2] : strings[0]);
    }

    public static String stripExtension(String filename) {
        int lastDotIndex = filename.lastIndexOf('.');
        if (lastDotIndex > 0) {
            return filename.substring(0, lastDotIndex);
        }
        return filename;
    }

    // Decodes the string constants of this class
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = 4;
        int position = -1;
        int[] masks = {17, 26, 69, 65, 62, 5, 39};
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (36 ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= dataLength) {
                break;
            }
            segmentLength = data.charAt(position);
        }
        strings = decoded;
    }
}
