package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;

public final class FileInfoFormatter implements FileInfoFormat {
    public static final String EMPTY = "";
    public static final String SEPARATOR = "\t";
    public static final String TERMINATOR;
    public static final String FILE_FLAG = "";
    public static final String DIRECTORY_FLAG = "";
    public static final String SIZE_FLAG = "";
    public static final String INODE_FLAG = "";
    public static final String MODIFIED_FLAG = "";
    public static final String PERMISSIONS;
    public static final String FIELD_END = "";
    public static final String READ_ONLY;
    public static final String WRITE_ONLY;
    public static final String READ_WRITE;
    public static final String NO_ACCESS;
    public static final int FIELD_COUNT = 3;
    private static final String[] strings;

    static {
        READ_ONLY = xorDecode(toXorChars(""));
        NO_ACCESS = xorDecode(toXorChars(""));
        PERMISSIONS = xorDecode(toXorChars(""));
        TERMINATOR = xorDecode(toXorChars(""));
        WRITE_ONLY = xorDecode(toXorChars(""));
        READ_WRITE = xorDecode(toXorChars(""));
        strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")),};
    }

    public String format(FileInfo info) {
        Assert.notNull(info);
        StringBuffer buffer = new StringBuffer("");
        buffer.append(new FormatField("", info.getInode()));
        if (info.getType() == '-') {
            buffer.append(new FormatField(""));
            buffer.append(new FormatField("", info.getLength()));
        } else if (info.getType() == 'd') {
            buffer.append(new FormatField(""));
        }
        buffer.append(new FormatField("", info.getModificationTime()));
        if (info.canUpdatePermissions()) {
            if (info.isReadable() && info.isWritable()) {
                buffer.append(new FormatField(PERMISSIONS, READ_WRITE));
            } else if (info.isReadable()) {
                buffer.append(new FormatField(PERMISSIONS, READ_ONLY));
            } else if (info.isWritable()) {
                buffer.append(new FormatField(PERMISSIONS, WRITE_ONLY));
            } else {
                buffer.append(new FormatField(PERMISSIONS, NO_ACCESS));
            }
        }
        buffer.append(SEPARATOR);
        buffer.append(info.getName());
        buffer.append(TERMINATOR);
        return buffer.toString();
    }

    public FileInfo parse(String text) {
        Assert.notNull(text);
        Assert.isTrue(text.startsWith(""), strings[1]);
        Assert.isTrue(text.endsWith(TERMINATOR), strings[1]);
        Assert.greater(text.indexOf(SEPARATOR), 0L, strings[1]);
        Assert.greater(text.length(), strings[0].length() + 1, strings[1]);
        int nameSeparator = text.lastIndexOf(SEPARATOR);
        String name = text.substring(nameSeparator + 1, text.length() - TERMINATOR.length());
        String fields = text.substring("".length(), nameSeparator);
        FileInfo info = new FileInfo();
        info.setName(name);
        for (int i = 0; i < fields.length(); i++) {
            FormatField field = FormatField.parseField(fields, i);
            if (field.getKey() == "") {
                info.setType('-');
            } else if (field.getKey() == "") {
                info.setType('d');
            } else if (field.getKey() == "") {
                info.setLength(Long.parseLong(field.getValue()));
            } else if (field.getKey() == "") {
                info.setInode(Integer.parseInt(field.getValue()));
            } else if (field.getKey() == "") {
                info.setModificationTime(Long.parseLong(field.getValue()));
            } else if (field.getKey() == PERMISSIONS) {
                if (field.getValue().equals(READ_WRITE)) {
                    info.setReadable(true);
                    info.setWritable(true);
                } else if (field.getValue().equals(READ_ONLY)) {
                    info.setReadable(true);
                    info.setWritable(false);
                } else if (field.getValue().equals(WRITE_ONLY)) {
                    info.setReadable(false);
                    info.setWritable(true);
                } else if (field.getValue().equals(NO_ACCESS)) {
                    info.setReadable(false);
                    info.setWritable(false);
                }
            }
            i = fields.indexOf("", i);
            if (i == -1) {
                break;
            }
        }
        return info;
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= '~';
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 41;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
