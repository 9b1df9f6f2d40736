package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.util.StringTools;

class TransferLocation {

    private static final String separator = "";
    public  final String secondPart;
    public final String firstPart;


    private static final String pathFormat;

    static {
        pathFormat = decode(toChars(""));
    }

    public static TransferLocation parse(String path) {
        String[] parts = StringTools.split(path, separator, false);

        String subpath = null;
        String username = null;

        if (parts.length > 0) {
            subpath = parts[0];

            if (parts.length > 1) {
                username = parts[1];
            }
        }

        return new TransferLocation(username, subpath);
    }

    TransferLocation(String secondPart, String firstPart) {
        this.secondPart = secondPart;
        this.firstPart = firstPart;
    }

    public String toPath() {
        return String.format(pathFormat, firstPart, separator, secondPart);
    }

    public String toString() {
        return toPath();
    }

    // Decodes the encoded string constants of this class.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
