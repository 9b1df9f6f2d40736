package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;

public class ReceiveFileData {

    public static final String ZIP_FORMAT;
    private String id;
    private String domain;
    private String format;
    private char[] password;

    public String getId() {
        return id;
    }

    @FormParam("id")
    @DefaultValue("")
    public void setId(String id) {
        this.id = id;
    }

    public String getDomain() {
        return domain;
    }

    @FormParam("domain")
    @DefaultValue("")
    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getFormat() {
        return format;
    }

    @FormParam("out")
    public void setFormat(String format) {
        this.format = format;
    }

    public boolean archiveFormat() {
        return lookupStrings[0].equalsIgnoreCase(format);
    }

    public char[] getPassword() {
        return password;
    }

    @FormParam("pwd")
    public void setPassword(String password) {
        this.password = password != null ? password.trim().toCharArray() : new char[0];
    }

    private static final String[] lookupStrings;
    static {
        String[] strings = new String[2];
        int offset = 0;
        String data = "";
        int dataLength = data.length();
        int chunkSize = 3;
        int currentIndex = -1;
        while (true) {
            currentIndex++;
            char[] chunkArray = data.substring(currentIndex, currentIndex + chunkSize).toCharArray();
            int keyIndex = 0;
            // decode the chunk in place
            do {
                chunkArray[keyIndex] = (char) (chunkArray[keyIndex] ^ (87 ^ (keyIndex % 7 == 0 ? 77 : keyIndex % 7 == 1 ? 112 : keyIndex % 7 == 2 ? 99 : keyIndex % 7 == 3 ? 91 : keyIndex % 7 == 4 ? 24 : keyIndex % 7 == 5 ? 58 : 20)));
                keyIndex++;
            } while (keyIndex < chunkArray.length);
            strings[offset++] = new String(chunkArray).intern();
            currentIndex += chunkSize;
            if (currentIndex >= dataLength) {
                break;
            }
            // each chunk is followed by the length of the next one
            chunkSize = data.charAt(currentIndex);
        }
        lookupStrings = strings;
        ZIP_FORMAT = lookupStrings[1];
    }
}
