package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.StringTools;
import com.elrorio.util.UnixFormat;

public class FileEntry2 {

    private final byte[] nameBytes;
    private final byte[] formatBytes;
    private final FileAttributes attributes;
    private static final String[] strings = {decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars(""))};

    public FileEntry2(byte[] nameBytes, byte[] formatBytes, FileAttributes attributes) {
        Assert.notNull(nameBytes);
        this.nameBytes = nameBytes;
        Assert.notNull(formatBytes);
        this.formatBytes = formatBytes;
        Assert.notNull(attributes);
        this.attributes = attributes;
    }

    public FileEntry2(String name, String format, FileAttributes attributes) {
        this.nameBytes = StringTools.encode(name, strings[0]);
        this.formatBytes = StringTools.encode(format, strings[0]);
        Assert.notNull(attributes);
        this.attributes = attributes;
    }

    public FileEntry2(FileInfo info) {
        this(info.getName(), new UnixFormat().format(info), new FileAttributes(info));
    }

    public byte[] getNameBytes() {
        return nameBytes;
    }

    public String getName() {
        return StringTools.decode(nameBytes, strings[0]);
    }

    public byte[] getFormatBytes() {
        return formatBytes;
    }

    public String getFormat() {
        return StringTools.decode(formatBytes, strings[0]);
    }

    public FileAttributes getInfo() {
        return attributes;
    }

    @Override
    public String toString() {
        return strings[2]
            + getName() + strings[1]
            + getFormat() + strings[3]
            + attributes;
    }

    private static char[] toXoredChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 't';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        int length = chars.length;
        while (i < length) {
            chars[i] ^= i % 5 == 0
                    ? 71
                    : i % 5 == 1
                        ? 94
                        : i % 5 == 2
                            ? 42
                            : i % 5 == 3
                                ? 68
                                : 116;
            i++;
        }
        return new String(chars).intern();
    }

}
