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
        this.filename = filename;
        Assert.notNull(filename);

        this.longname = longname;
        Assert.notNull(longname);

        this.attrs = attrs;
        Assert.notNull(attrs);
    }

    public Name(String filename, String longname, Attrs attrs) {
        this.filename = StringTools.encode(filename, strings[3]);
        this.longname = StringTools.encode(longname, strings[3]);

        this.attrs = attrs;
        Assert.notNull(attrs);
    }

    public Name(FileInfo fileInfo) {
        this(fileInfo.getName(), new UnixFormat().format(fileInfo), new Attrs(fileInfo));
    }

    public byte[] getFilename() {
        return filename;
    }

    public String getFilenameString() {
        return StringTools.decode(filename, strings[3]);
    }

    public byte[] getLongname() {
        return longname;
    }

    public String getLongnameString() {
        return StringTools.decode(longname, strings[3]);
    }

    public Attrs getAttrs() {
        return attrs;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(strings[0]).append(getFilenameString());
        buffer.append(strings[2]).append(getLongnameString());
        buffer.append(strings[1]).append(attrs);

        return buffer.toString();
    }

    private static char[] toXorChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= 7;
        }
        return result;
    }

    private static String xorDecode(char[] s) {
        for (int i = 0, size = s.length; i < size; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 109;
                    break;
                case 1:
                    xor = 42;
                    break;
                case 2:
                    xor = 7;
                    break;
                case 3:
                    xor = 77;
                    break;
                default:
                    xor = 7;
            }
            s[i] ^= xor;
        }

        return new String(s).intern();
    }

    private static final String strings[] = {
            Name.xorDecode(Name.toXorChars("")),
            Name.xorDecode(Name.toXorChars("")),
            Name.xorDecode(Name.toXorChars("")),
            Name.xorDecode(Name.toXorChars(""))
    };

}
