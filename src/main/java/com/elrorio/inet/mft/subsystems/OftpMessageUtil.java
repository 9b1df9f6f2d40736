package com.elrorio.inet.mft.subsystems;

public class OftpMessageUtil {

    private static final String[] strings;

    // Texts are kept XOR-encoded and decoded once when the class is loaded.
    static {
        String[] encoded = {"", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    public static String describe(OftpMessageInfo info) {
        return String.format(strings[1],
                info.getId(),
                info.getType() == MessageType.REQUEST ? strings[2] : strings[0]);
    }

    public static String stripExtension(String fileName) {
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex > 0) {
            return fileName.substring(0, dotIndex);
        } else {
            return fileName;
        }
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ keyAt(index));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 125;
            case 1:
                return 115;
            case 2:
                return 76;
            case 3:
                return 69;
            default:
                return 83;
        }
    }

}
