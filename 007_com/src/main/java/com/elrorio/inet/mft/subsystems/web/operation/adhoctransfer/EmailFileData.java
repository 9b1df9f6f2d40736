package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.fasterxml.jackson.annotation.JsonAlias;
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

    @FormParam("replyto")
    @JsonAlias("replyTo")
    public String replyTo;

    protected String[] recipients;

    protected String[] ccRecipients;

    protected String[] bccRecipients;

    @FormParam("subject")
    public String subject;

    @FormParam("message")
    @DefaultValue("")
    public String message;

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
    private static final String decodedStrings[];

    
    static 
    {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        int key = 112;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 31;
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

        decodedStrings = decoded;

        EMAIL_SEPARATOR = decodedStrings[1];
    }
    
    @FormParam("to")
    @JsonAlias("recipients")
    public void setRecipients(String... recipients) {
        this.recipients = recipients != null && recipients.length == 1
                ? parseEmailAddresses(recipients[0])
                : recipients;
    }

    @FormParam("cc")
    @JsonAlias("ccRecipients")
    public void setCcRecipients(String... ccRecipients) {
        this.ccRecipients = ccRecipients != null && ccRecipients.length == 1
                ? parseEmailAddresses(ccRecipients[0])
                : ccRecipients;
    }

    @FormParam("bcc")
    @JsonAlias("bccRecipients")
    public void setBccRecipients(String... bccRecipients) {
        this.bccRecipients = bccRecipients != null && bccRecipients.length == 1
                ? parseEmailAddresses(bccRecipients[0])
                : bccRecipients;
    }

    @JsonAlias("password")
    @DefaultValue("")
    public void setPassword(String password) {
        this.password = password;
    }

    @FormParam("protectwith")
    @JsonAlias("passwordProtection")
    public void setProtection(@BeanParam PasswordProtection protection) {
        this.protection = protection;
    }

    @JsonAlias("generateRandomPassword")
    public void setGenerateRandomPassword(boolean generateRandomPassword) {
        setProtection(generateRandomPassword ? PasswordProtection.RANDOM : null);
    }

    public boolean isGenerateRandomPassword() {
        return PasswordProtection.RANDOM == protection;
    }

    @JsonAlias("excludePasswordFromEmail")
    public void setExcludePasswordFromEmail(boolean excludePasswordFromEmail) {
        setProtection(excludePasswordFromEmail ? PasswordProtection.CUSTOM : null);
    }

    public boolean isExcludePasswordFromEmail() {
        return PasswordProtection.CUSTOM == protection;
    }

    private String[] parseEmailAddresses(String emailAddresses) {
        return emailAddresses != null ? StringUtils.splitAny(emailAddresses, decodedStrings[0], false) : null;
    }

}
