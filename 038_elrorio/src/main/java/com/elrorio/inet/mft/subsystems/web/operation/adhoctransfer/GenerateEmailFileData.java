package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.fasterxml.jackson.annotation.JsonAlias;

import io.swagger.v3.oas.annotations.Parameter;

import java.util.List;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;

public class GenerateEmailFileData {

    private static final String DEFAULT_SENDER;

    private static final String DEFAULT_EXPIRE_AFTER_DAYS = "";

    private static final String DEFAULT_MAX_DOWNLOADS;

    @FormParam("type")
    @Parameter(hidden = true)
    public String type;

    @JsonAlias("files")
    @FormParam("filename")
    public List<String> paths;

    @FormParam("sender")
    @DefaultValue("Ad-Hoc API")
    public String sender;

    @JsonAlias("recipients")
    @FormParam("recipient")
    public String[] recipients;

    @FormParam("subject")
    @DefaultValue("")
    public String subject;

    @FormParam("message")
    @DefaultValue("")
    public String message;

    @JsonAlias("expireAfterDays")
    @FormParam("expires")
    @DefaultValue("5")
    public int expireAfterDays;

    @JsonAlias("maxDownloads")
    @FormParam("max-downloads")
    @DefaultValue("-1")
    public int maxDownloads;

    @JsonAlias("deleteAfterMaxDownloads")
    @FormParam("delete-after-max-downloads")
    public boolean deleteAfterMaxDownloads;

    @JsonAlias("password")
    @FormParam("custom-pwd")
    @DefaultValue("")
    public String customPassword;

    @JsonAlias("generateRandomPassword")
    @FormParam("generate-random-pwd")
    public boolean generateRandomPassword;

    @JsonAlias("excludePasswordFromEmail")
    @FormParam("exclude-pwd")
    public boolean excludePasswordFromEmail;

    static {
        String[] strings = decodeStrings();
        DEFAULT_MAX_DOWNLOADS = strings[0];
        DEFAULT_SENDER = strings[1];
    }

    // Decodes the string table used by this class.
    private static String[] decodeStrings() {
        String encoded = "";
        String[] decoded = new String[2];
        int[] mask = {64, 97, 82, 124, 110, 70, 3};
        int count = 0;
        int partLength = 2;
        int start = 0;
        while (true) {
            char[] chars = encoded.substring(start, start + partLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (47 ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            start += partLength;
            if (start >= encoded.length()) {
                return decoded;
            }
            partLength = encoded.charAt(start);
            start++;
        }
    }

}
