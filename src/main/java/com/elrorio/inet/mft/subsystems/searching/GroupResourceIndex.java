package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;

import java.io.File;

public class GroupResourceIndex implements ResourceIndex<ResourceVisitor> {

    private final String folderName;
    private final String fileName;

    public GroupResourceIndex(String folderName, String fileName) {
        Assert.notNull(folderName);
        this.folderName = folderName;
        Assert.notNull(fileName);
        this.fileName = fileName;
    }

    public File accept(ResourceVisitor visitor) throws Exception {
        return visitor.resolvePrimary(this);
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[0]).append(folderName).append('\'');
        sb.append(strings[1]).append(fileName).append('\'');
        sb.append('}');
        return sb.toString();
    }
    private static final String[] strings = {decodeStrings(toXorChars("")),decodeStrings(toXorChars(""))};

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < (1 + 1)) {
            chars[0] ^= 123;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0, length; i < (length = chars.length); i++) {
            chars[i] ^= (i % 5 == 0 ? ' ' : i % 5 == 1 ? '[' : i % 5 == 2 ? '8' : i % 5 == 3 ? '\n' : '{');
        }
        return new String(chars).intern();
    }
}
