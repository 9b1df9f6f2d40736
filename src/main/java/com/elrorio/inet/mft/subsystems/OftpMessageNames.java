package com.elrorio.inet.mft.subsystems;

public class OftpMessageNames {

    private static final String[] MESSAGE_LABELS;

    static {
        String[] labels = new String[3];
        unpack("", 4, 52, labels);
        MESSAGE_LABELS = labels;
    }

    public static String describe(OftpMessageInfo info) {
        return String.format(MESSAGE_LABELS[2],
                             info.getId(),
                             (info.getType() == MessageType.REQUEST) ? MESSAGE_LABELS[1] : MESSAGE_LABELS[0]);
    }

    public static String stripExtension(String filename) {
        int ix = filename.lastIndexOf('.');
        return (ix > 0) ? filename.substring(0, ix) : filename;
    }

    // Splits a packed table into length-prefixed segments and decodes each segment into target
    private static void unpack(String packed, int firstLength, int salt, String[] target) {
        int segmentLength = firstLength;
        int position = 0;
        int count = 0;
        while (true) {
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (salt ^ keyAt(index)));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packed.length())
                return;
            segmentLength = packed.charAt(position);
            position++;
        }
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 67;
            case 1:
                return 48;
            case 2:
                return 6;
            case 3:
                return 60;
            case 4:
                return 115;
            case 5:
                return 49;
            default:
                return 94;
        }
    }
}
