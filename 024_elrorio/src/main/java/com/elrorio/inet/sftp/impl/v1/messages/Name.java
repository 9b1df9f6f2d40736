package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.StringTools;
import com.elrorio.util.UnixFormat;

public class Name {

    public Name(byte[] filename, byte[] longname, Attrs attrs) {
        Assert.notNull(this.filename = filename);
        Assert.notNull(this.longname = longname);
        Assert.notNull(this.attrs = attrs);
    }

    public Name(String filename, String longname, Attrs attrs) {
        this.filename = StringTools.encode(filename, strings[0]);
        this.longname = StringTools.encode(longname, strings[0]);
        Assert.notNull(this.attrs = attrs);
    }

    public Name(FileInfo info) {
        this(info.getName(), new UnixFormat().format(info), new Attrs(info));
    }

    public byte[] getFilename() {
        return filename;
    }

    public String getFilenameString() {
        return StringTools.decode(filename, strings[0]);
    }

    public byte[] getLongname() {
        return longname;
    }

    public String getLongnameString() {
        return StringTools.decode(longname, strings[0]);
    }

    public Attrs getAttrs() {
        return attrs;
    }

    public String toString() {
return strings[1] + getFilenameString() + strings[3] + getLongnameString() + strings[2] + attrs;
    }

    private final byte filename[];
    private final byte longname[];
    private final Attrs attrs;

    private static char[] toChars(String strings) {
        char[] string = strings.toCharArray();
        if (string.length < 2) string[0] ^= 22;
        return string;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(char[] string) {
        for (int i = 0, length = string.length; length > i; ++i)
            string[i] ^= i % 5 == 0 ? 43 : i % 5 == 1 ? 98 : i % 5 == 2 ? 26 : i % 5 == 3 ? 26 : 22;
        return new String(string).intern();
    }

    private static final String strings[] = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

}
