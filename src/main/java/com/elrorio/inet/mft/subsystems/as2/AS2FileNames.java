package com.elrorio.inet.mft.subsystems.as2;

public class AS2FileNames {

    private static final String[] names;

    static {
        String[] strs = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0005';
        int position = -1;
        while (true) {
            position++;
            char[] cs = packed.substring(position, position + segmentLength).toCharArray();
            int m = 0;
            do {
                cs[m] ^= 16 ^ (m % 7 != 0 ? (m % 7 != 1 ? (m % 7 != 2 ? (m % 7 != 3 ? (m % 7 != 4 ? (m % 7 != 5 ? 'h' : 'z') : 'V') : '\u007f') : '6') : '\'') : '`');
                m++;
            } while (m < cs.length);
            strs[count++] = new String(cs).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
            } else {
                break;
            }
        }
        names = strs;
    }

    public static String fileNameFor(AS2MessageInfo info) {
        String template = names[0];
        return String.format(template, info.getMessageId(), info.getType() == MessageType.REQUEST ?  names[2] : names[1]);
    }

    public static String stripExtension(String fileName) {
        int position = fileName.lastIndexOf('.');
        if (position > 0) {
            return fileName.substring(0, position);
        } else {
            return fileName;
        }
    }

}
