package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mft.subsystems.web.ui.api.adhoctransfer.FileShare;
import com.elrorio.util.StringUtils;

import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;

public class EmailFileData {

    public static final String EMAIL_SEPARATOR;

    @FormParam("type")
    public FileShare type;
    @FormParam("file")
    @JsonAlias("files")
    public String[] paths;
    @FormParam("from")
    @JsonAlias("sender")
    public String sender;
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    public String[] allowedSenders;
    @FormParam("replyto")
    @JsonAlias("replyTo")
    public String replyTo;
    protected String[] recipients;
    @FormParam("subject")
    public String subject;
    @FormParam("message")
    @DefaultValue("")
    public String message;

    protected String[] ccRecipients;
    protected String[] bccRecipients;

    @FormParam("custompwd")
    @DefaultValue("")
    public String password;
    protected PasswordProtection protection;
    @FormParam("expires")
    @JsonAlias("expireAfterDays")
    @DefaultValue("-1")
    public int expireAfterDays;
    @FormParam("maxdownloads")
    @JsonAlias("maxDownloads")
    @DefaultValue("-1")
    public int maxDownloads;
    @FormParam("deleteaftermaxdownloads")
    @JsonAlias("deleteAfterMaxDownloads")
    public boolean deleteAfterMaxDownloads;
    @JsonAlias("multipart")
    public boolean multipartEmail;
    public String htmlTemplate;
    public String textTemplate;

    private static final String[] STRINGS;

    static {
        // Decodes the string constants, stored as length-prefixed chunks
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 65;
                        break;
                    case 2:
                        key = 29;
                        break;
                    case 3:
                        key = 20;
                        break;
                    case 4:
                        key = 26;
                        break;
                    case 5:
                        key = 30;
                        break;
                    default:
                        key = 57;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (35 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = decoded;
        EMAIL_SEPARATOR = STRINGS[1];
    }

    @FormParam("to")
    @JsonAlias("recipients")
    public void setRecipients(String... to){
        recipients = to != null && to.length == 1? parseEmailAddresses(to[0]): to;
    }

    @FormParam("cc")
    @JsonAlias("ccRecipients")
    public void setCcRecipients(String... cc){
        ccRecipients = cc != null && cc.length == 1? parseEmailAddresses(cc[0]): cc;
    }

    @FormParam("bcc")
    @JsonAlias("bccRecipients")
    public void setBccRecipients(String... bcc){
        bccRecipients = bcc != null && bcc.length == 1? parseEmailAddresses(bcc[0]): bcc;
    }

    @JsonAlias("password")
    @DefaultValue("")
    public void setPassword(String password){
        this.password = password;
    }

    @FormParam("protectwith")
    @JsonAlias("passwordProtection")
    public void setProtection(@BeanParam PasswordProtection protection){
        this.protection = protection;
    }

    @JsonAlias("generateRandomPassword")
    public void setGenerateRandomPassword(boolean random) {
        this.setProtection(random ? PasswordProtection.RANDOM : null);
    }

    public boolean isGenerateRandomPassword() {
        return PasswordProtection.RANDOM == protection;
    }

    @JsonAlias("excludePasswordFromEmail")
    public void setExcludePasswordFromEmail(boolean excludePassword){
        this.setProtection(excludePassword? PasswordProtection.CUSTOM: null);
    }

    public boolean isExcludePasswordFromEmail(){
        return PasswordProtection.CUSTOM == protection;
    }

    private String[] parseEmailAddresses(String addresses){
        return addresses != null ? StringUtils.split(addresses, STRINGS[0], false) : null;
    }

}
