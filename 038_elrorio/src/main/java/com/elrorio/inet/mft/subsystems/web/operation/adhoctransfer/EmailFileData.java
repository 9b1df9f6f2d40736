package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.elrorio.inet.mft.subsystems.web.ui.api.adhoctransfer.FileShare;
import com.elrorio.util.StringUtil;

import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;

public class EmailFileData {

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


    @FormParam("to")
    @JsonAlias("recipients")
    public void setRecipients(String ...recipients) {
        this.recipients = recipients;
        if ((recipients != null) && (recipients.length == 1)) {
            this.recipients = parseEmailAddresses(recipients[0]);
        }
    }

    @FormParam("cc")
    @JsonAlias("ccRecipients")
    public void setCcRecipients(String ...ccRecipients) {
        this.ccRecipients = ccRecipients;
        if ((ccRecipients != null) && (ccRecipients.length == 1)) {
            this.ccRecipients = parseEmailAddresses(ccRecipients[0]);
        }
    }

    @FormParam("bcc")
    @JsonAlias("bccRecipients")
    public void setBccRecipients(String ...bccRecipients) {
        this.bccRecipients = bccRecipients;
        if ((bccRecipients != null) && (bccRecipients.length == 1)) {
            this.bccRecipients = parseEmailAddresses(bccRecipients[0]);
        }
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
    public void setExcludePasswordFromEmail(boolean exclude) {
        setProtection(exclude ? PasswordProtection.CUSTOM : null);
    }

    public boolean isExcludePasswordFromEmail() {
        return PasswordProtection.CUSTOM == protection;
    }


    private static final String[] STRINGS = decodeStrings();

    public static final String EMAIL_SEPARATOR = STRINGS[0];

    private String[] parseEmailAddresses(String emailAddresses) {
        if (emailAddresses != null) {
            return StringUtil.split(emailAddresses, STRINGS[1], false);
        }
        return null;
    }


    // Decodes the string table used by this class.
    private static String[] decodeStrings() {
        String encoded = "";
        String[] decoded = new String[2];
        int[] mask = {13, 34, 8, 27, 18, 125, 21};
        int count = 0;
        int partLength = 2;
        int start = 0;
        while (true) {
            char[] chars = encoded.substring(start, start + partLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (52 ^ mask[i % 7]));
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
