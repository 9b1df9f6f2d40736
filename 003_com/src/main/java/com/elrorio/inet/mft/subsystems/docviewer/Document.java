package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;

public class Document {

    private final String logicalName;
    private final String localPath;

    private String virtualPath;

    public Document(String logicalName, File file)
    throws IOException {
        Assert.isValidString(logicalName);
        this.logicalName = logicalName;
        Assert.isTrue(file.isFile(), texts[0]);
        localPath = file.getCanonicalPath();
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
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        Document document = (Document) o;

        if(!logicalName.equals(document.logicalName))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return logicalName.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append(texts[2]).append(logicalName).append('\'');
        sb.append(texts[1]).append(localPath).append('\'');
        sb.append(texts[3]).append(virtualPath).append('\'');
        sb.append('}');

        return sb.toString();
    }

    private static final String[] texts = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
    };

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 102;
        return c;
    }

    // XOR-decodes a string constant with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int c = 0, d = chars.length; c < d; c++) {
            chars[c] ^= (((c % 5) == 0 ? 115 :
                          (c % 5) == 1 ? 61  :
                          (c % 5) == 2 ? 109 :
                          (c % 5) == 3 ? 79  : 102));
        }
        final String s = new String(chars); return s.intern();
    }

}
