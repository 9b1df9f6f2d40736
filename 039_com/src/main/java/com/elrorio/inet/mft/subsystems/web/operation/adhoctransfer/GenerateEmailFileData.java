package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.core.Context;

public class GenerateEmailFileData {

    private static final String DEFAULT_SENDER;
    private static final String DEFAULT_EXPIRE_AFTER_DAYS = "";
    private static final String DEFAULT_MAX_DOWNLOADS;

    @FormParam("filename")
    public List<String> paths;
    @FormParam("sender")
    @DefaultValue("Ad-Hoc API")
    public String sender;
    @FormParam("recipient")
    public List<String> recipients;
    @FormParam("subject")
    @DefaultValue("")
    public String subject;
    @FormParam("message")
    @DefaultValue("")
    public String message;
    @FormParam("expires")
    @DefaultValue("5")
    public int expireAfterDays;
    @FormParam("max-downloads")
    @DefaultValue("-1")
    public int maxDownloads;
    @FormParam("delete-after-max-downloads")
    public boolean deleteAfterMaxDownloads;
    @FormParam("custom-pwd")
    @DefaultValue("")
    public String customPassword;
    @FormParam("generate-random-pwd")
    public boolean generateRandomPassword;
    @FormParam("exclude-pwd")
    public boolean excludePasswordFromEmail;
    @Context
    public HttpServletRequest request;

    static {
        String[] strings = new String[2];
        int offset = 0;
        String data = "";
        int dataLength = data.length();
        int chunkSize = 10;
        int currentIndex = -1;
        while (true) {
            currentIndex++;
            char[] chunkArray = data.substring(currentIndex, currentIndex + chunkSize).toCharArray();
            int keyIndex = 0;
            // decode the chunk in place
            do {
                chunkArray[keyIndex] = (char) (chunkArray[keyIndex] ^ (1 ^ (keyIndex % 7 == 0 ? 127 : keyIndex % 7 == 1 ? 119 : keyIndex % 7 == 2 ? 106 : keyIndex % 7 == 3 ? 29 : keyIndex % 7 == 4 ? 89 : keyIndex % 7 == 5 ? 104 : 88)));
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
        DEFAULT_MAX_DOWNLOADS = strings[1];
        DEFAULT_SENDER = strings[0];
    }
}
