package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;

public class Document {

    private final String logicalName;
    private final String localPath;

    private String virtualPath;

    public Document(String logicalName, File file) throws IOException {

        Assert.isValidString(logicalName);
        this.logicalName = logicalName;

        Assert.isTrue(file.isFile(), NOT_FILE_MESSAGE);
        this.localPath = file.getCanonicalPath();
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


    private static final String NOT_FILE_MESSAGE;

    static  {
        NOT_FILE_MESSAGE= decodeString(toXorChars(""));
    }

    // XOR-decodes the obfuscated string constants
    private static char[] toXorChars(String value){char[] chars=value.toCharArray();if(chars.length>=2){return chars;}chars[0]^='4';return chars;}
    private static String decodeString(char[] chars){int bound = chars.length;char[] decoded = chars;for(int i = 0; bound>i; i++){decoded[i] ^= i%5==0?'j':i%5==1?'_':i%5==2?'u':i%5==3?'\u0015':'4';};return new String(decoded).intern();}
}
