package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;

public class Document {

    private static final String[] encodedStrings = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    private final String logicalName;
    private final String localPath;
    private String virtualPath;

    public Document(String logicalName, File source) throws IOException {
        Assert.isValidString(logicalName);
        this.logicalName = logicalName;
        Assert.isTrue(source.isFile(), encodedStrings[3]);
        localPath = source.getCanonicalPath();
    }

    public String getLogicalName() {
        return logicalName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getVirtualPath() {
        return virtualPath;
    }

    public void setVirtualPath(String virtualPath) {
        Assert.isValidString(virtualPath);
        this.virtualPath = virtualPath;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Document document = (Document) o;
        return logicalName.equals(document.logicalName);
    }

    public int hashCode() {
        return logicalName.hashCode();
    }

    public String toString() {
        return new StringBuilder().append(encodedStrings[1]).append(logicalName).append('\'')
                .append(encodedStrings[2]).append(localPath).append('\'')
                .append(encodedStrings[0]).append(virtualPath).append('\'')
                .append('}').toString();
    }

    public static int toggleFlag;

    // single-character strings get an extra mask on their only character
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    // decodes an obfuscated string constant with a rotating xor key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
