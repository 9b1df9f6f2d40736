package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;

/**
 * Directory list format. Each line is a prefix, a sequence of tagged
 * fields, a tab character and the file name, followed by a line end.
 */
public final class FtpListFormat implements FileInfoFormat {

    public static final String FILE_TYPE_TAG = "";
    public static final String FIELD_SEPARATOR = "\t";
    public static final String LINE_END;
    public static final String DIR_TYPE_TAG = "";
    public static final String LENGTH_TAG = "";
    public static final String INODE_TAG = "";
    public static final String MODIFIED_TAG = "";
    public static final String EMPTY_TAG = "";
    public static final String PERMISSION_FIELD;
    public static final String PREFIX_TAG = "";
    public static final String PERM_READ;
    public static final String PERM_WRITE;
    public static final String PERM_READ_WRITE;
    public static final String PERM_NONE;
    public static final int FIELD_COUNT = 3;
    private static final String[] strings;

    static {
        PERM_READ       = decodeString(decodeChars(""));
        PERMISSION_FIELD = decodeString(decodeChars(""));
        PERM_WRITE      = decodeString(decodeChars(""));
        LINE_END        = decodeString(decodeChars(""));
        PERM_READ_WRITE = decodeString(decodeChars(""));
        PERM_NONE       = decodeString(decodeChars(""));
        strings         = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };
    }

    /**
     * Formats the information about a file or directory as a listing line.
     *
     * @param info information about the file.
     * @return listing line
     * @see com.elrorio.util.FileInfo
     */
    public String format(FileInfo info) {
        Assert.notNull(info);

        StringBuffer format = new StringBuffer(PREFIX_TAG);

        format.append(new ListField(INODE_TAG, info.getInode()));

        if (info.getType() == '-') {
            format.append(new ListField(EMPTY_TAG));
            format.append(new ListField(LENGTH_TAG, info.getLength()));
        } else if (info.getType() == 'd') {
            format.append(new ListField(DIR_TYPE_TAG));
        }

        format.append(new ListField(MODIFIED_TAG, info.getModificationTime()));

        if (info.canUpdatePermissions()) {
            if (info.isReadable() && info.isWritable()) {
                format.append(new ListField(PERMISSION_FIELD, PERM_READ_WRITE));
            } else if (info.isReadable()) {
                format.append(new ListField(PERMISSION_FIELD, PERM_READ));
            } else if (info.isWritable()) {
                format.append(new ListField(PERMISSION_FIELD, PERM_WRITE));
            } else {
                format.append(new ListField(PERMISSION_FIELD, PERM_NONE));
            }
        }

        format.append(FIELD_SEPARATOR);
        format.append(info.getName());
        format.append(LINE_END);

        return format.toString();
    }

    /**
     * Parse a listing line and return the file information.
     *
     * @param finfo listing line.
     * @return file information
     * @see com.elrorio.util.FileInfo
     */
    public FileInfo parse(String finfo) {
        Assert.notNull(finfo);
        Assert.isTrue(finfo.startsWith(PREFIX_TAG), strings[1]);
        Assert.isTrue(finfo.endsWith(LINE_END), strings[1]);
        Assert.greater(finfo.indexOf(FIELD_SEPARATOR), 0L, strings[1]);
        Assert.greater(finfo.length(), strings[0].length() + 1, strings[1]);

        int lastFieldSeparator = finfo.lastIndexOf(FIELD_SEPARATOR);
        String filename = finfo.substring(lastFieldSeparator + 1, finfo.length() - LINE_END.length());
        String rest     = finfo.substring(PREFIX_TAG.length(), lastFieldSeparator);
        FileInfo info   = new FileInfo();

        info.setName(filename);

        for (int i = 0; i < rest.length(); i++) {
            ListField field = ListField.parseAt(rest, i);
            if (field.getType() == FtpListFormat.FILE_TYPE_TAG) {
                info.setType('-');
            } else if (field.getType() == FtpListFormat.DIR_TYPE_TAG) {
                info.setType('d');
            } else if (field.getType() == FtpListFormat.LENGTH_TAG) {
                info.setLength(Long.parseLong(field.getValue()));
            } else if (field.getType() == FtpListFormat.INODE_TAG) {
                info.setInode(Integer.parseInt(field.getValue()));
            } else if (field.getType() == FtpListFormat.MODIFIED_TAG) {
                info.setModificationTime((Long.parseLong(field.getValue())));
            } else if (field.getType() == FtpListFormat.PERMISSION_FIELD) {
                if (field.getValue().equals(FtpListFormat.PERM_READ_WRITE)) {
                    info.setReadable(true);
                    info.setWritable(true);
                } else if (field.getValue().equals(FtpListFormat.PERM_READ)) {
                    info.setReadable(true);
                    info.setWritable(false);
                } else if (field.getValue().equals(FtpListFormat.PERM_WRITE)) {
                    info.setReadable(false);
                    info.setWritable(true);
                } else if (field.getValue().equals(FtpListFormat.PERM_NONE)) {
                    info.setReadable(false);
                    info.setWritable(false);
                }
            }

            // advance to the end of the current field
            if ((i = rest.indexOf("", i)) == -1) {
                break;
            }
        }

        return info;
    }

    private static char[] decodeChars(String strings) {
        char[] chars = strings.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 'c');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char key;

            switch (i % 5) {
                case 0:
                    key = '_';
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 'B';
                    break;
                case 3:
                    key = '=';
                    break;
                default:
                    key = 'c';
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
