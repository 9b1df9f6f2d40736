package com.elrorio.inet.ftp;

public final class FileType {

    public static FileType fromCode(String code) {
        return ONE.code.equals(code) ? ONE
                : TWO.code.equals(code) ? TWO
                : DEFAULT.code.equals(code) ? DEFAULT
                : null;
    }

    private final String code;

    private FileType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object rhs) {
        if (this == rhs) {
            return true;
        }
        if (rhs == null || getClass() != rhs.getClass()) {
            return false;
        }
        FileType fileType = (FileType) rhs;
        return code.equals(fileType.code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return code;
    }

    public static final FileType ONE = new FileType("1");
    public static final FileType TWO = new FileType("2");
    public static final FileType DEFAULT = new FileType(decrypt(xorChars("")));

    private static char[] xorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x04);
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ '\\');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 't');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '?');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ '$');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x04);
            }
        }
        return new String(chars).intern();
    }

}
