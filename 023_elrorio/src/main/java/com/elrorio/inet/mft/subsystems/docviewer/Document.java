package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;

public class Document {

    private final String logicalName;
    private final String localPath;
    private String virtualPath;

    private static final String[] messages = {

            decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer("")),

    };

    public Document(String logicalName, File localPath) throws IOException {
        Assert.isValidString(logicalName);
        this.logicalName = logicalName;
        Assert.isTrue(localPath.isFile(), messages[0]);
        this.localPath = localPath.getCanonicalPath();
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Document document = (Document) o;
        return logicalName.equals(document.logicalName);
    }

    @Override
    public int hashCode() {
        return logicalName.hashCode();
    }

    @Override
    public String toString() {
        return new StringBuilder().append(messages[2]).append(logicalName)
                .append('\'')
                .append(messages[3])
                .append(localPath).append('\'')
                .append(messages[1]).append(virtualPath)
                .append('\'')
                .append('}').toString();
    }

    // Prepares an obfuscated string constant for decoding.
    private static char[] toCharBuffer(String obfuscated) {
        char[] chars = obfuscated.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x50;
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decode(final char[] encoded) {
        char[] decoded = encoded;
        final int key_length = 5;
        final int[] keys = new int[key_length];
        keys[0] = 0x7B;
        keys[1] = 0x34;
        keys[2] = 0x70;
        keys[3] = 0x5B;
        keys[4] = 0x50;
        int i = 0;
        final int length = decoded.length;
        while (i < length) {
            int j = i % key_length;
            decoded[i] = (char) (decoded[i] ^ keys[j]);
            i++;
        }
        return new String(decoded).intern();
    }

}
