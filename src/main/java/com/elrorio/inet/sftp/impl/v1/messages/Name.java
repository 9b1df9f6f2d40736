package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.StringTools;
import com.elrorio.util.UnixFormat;

public class Name {

    private final byte[] filename;
    private final byte[] longname;
    private final Attrs attrs;

    public Name(byte[] filename, byte[] longname, Attrs attrs) {
        Assert.notNull(filename);
        this.filename = filename;
        Assert.notNull(longname);
        this.longname = longname;
        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    public Name(String filename, String longname, Attrs attrs) {
        this.filename = StringTools.encode(
                filename, strings[0]);
        this.longname = StringTools.encode(
                longname, strings[0]);
        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    public Name(FileInfo fileInfo) {
        this(
                fileInfo.getName(),
                new UnixFormat().format(fileInfo),
                new Attrs(fileInfo)
        );
    }

    public byte[] getFilename() {
        return filename;
    }

    public String getFilenameString() {
        return StringTools.decode(
                filename, strings[0]);
    }

    public byte[] getLongname() {
        return longname;
    }

    public String getLongnameString() {
        return StringTools.decode(
                longname, strings[0]);
    }

    public Attrs getAttrs() {
        return attrs;
    }

    @Override
    public String toString() {
        String str = strings[1] + getFilenameString();
        str += strings[2] + getLongnameString();
        str += strings[3] + attrs;

        return str;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }

        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

    private static final String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };
}
