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

    @FormParam("filename")
    @JsonAlias("files")
    public List<String> paths;

    @FormParam("sender")
    @DefaultValue("Ad-Hoc API")
    public String sender;

    @FormParam("recipient")
    @JsonAlias("recipients")
    public String[] recipients;

    @FormParam("subject")
    @DefaultValue("")
    public String subject;

    @FormParam("message")
    @DefaultValue("")
    public String message;

    @FormParam("expires")
    @JsonAlias("expireAfterDays")
    @DefaultValue("5")
    public int expireAfterDays;

    @FormParam("max-downloads")
    @JsonAlias("maxDownloads")
    @DefaultValue("-1")
    public int maxDownloads;

    @FormParam("delete-after-max-downloads")
    @JsonAlias("deleteAfterMaxDownloads")
    public boolean deleteAfterMaxDownloads;

    @FormParam("custom-pwd")
    @JsonAlias("password")
    @DefaultValue("")
    public String customPassword;

    @FormParam("generate-random-pwd")
    @JsonAlias("generateRandomPassword")
    public boolean generateRandomPassword;

    @FormParam("exclude-pwd")
    @JsonAlias("excludePasswordFromEmail")
    public boolean excludePasswordFromEmail;

    static 
    {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\n';
        int offset = -1;
        int key = 105;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        DEFAULT_MAX_DOWNLOADS = decoded[1];
        DEFAULT_SENDER = decoded[0];
    }
}
