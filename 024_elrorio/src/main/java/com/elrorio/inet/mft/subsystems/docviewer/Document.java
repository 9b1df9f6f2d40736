package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;

public class Document {

    private final String logicalName;
    private final String localPath;
    private String virtualPath;
    public static int counter;
    private static final String[] decodedStrings = {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };

    public Document(String logicalName, File localFile) throws IOException {
        Assert.isValidString(logicalName);
        this.logicalName = logicalName;
        Assert.isTrue(localFile.isFile(), decodedStrings[0]);
        this.localPath = localFile.getCanonicalPath();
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
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Document document = (Document) obj;
        return logicalName.equals(document.logicalName);
    }

    @Override
    public int hashCode() {
        return logicalName.hashCode();
    }

    @Override
    public String toString() {
        return decodedStrings[3] + logicalName + '\'' +
               decodedStrings[2] + localPath + '\'' +
               decodedStrings[1] + virtualPath + '\'' + '}';
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    private static String xorToString(char[] input) {
            for (int i = 0, length = input.length; length > i; ++i) {
            char c = input[i];
            switch(i % 5) {
                case 0:
                        c ^= 0x62;
                        break;
                case 1:
                        c ^= 0x1b;
                        break;
                case 2:
                        c ^= 0x71;
                        break;
                case 3:
                        c ^= 0x5a;
                        break;
                default:
                        c ^= 0x37;
            }
            input[i] = c;
        }
        return new String(input).intern();
    }
}
