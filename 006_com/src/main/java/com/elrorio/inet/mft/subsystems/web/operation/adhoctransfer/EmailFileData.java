package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mft.subsystems.web.ui.api.adhoctransfer.FileShare;

import java.util.stream.Stream;

import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;

public class EmailFileData {

    private static final String EMAIL_SEPARATOR = ",";

    @FormParam("type")
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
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

    protected String[] ccRecipients;

    protected String[] bccRecipients;

    @FormParam("subject")
    public String subject;

    @FormParam("message")
    @DefaultValue("")
    public String message;

    @FormParam("custompwd")
    @DefaultValue("")
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    public String password;

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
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

    @FormParam("deleteafterdays")
    @JsonAlias("deleteAfterDays")
    @DefaultValue("-1")
    public int deleteAfterDays;

    @JsonAlias("multipart")
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    public boolean multipartEmail = true;

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    public String htmlTemplate;

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    public String textTemplate;

    @FormParam("to")
    @JsonAlias("recipients")
    public void setRecipients(String... recipients) {
        this.recipients = splitEmailAddresses(recipients);
    }

    @FormParam("cc")
    @JsonAlias("ccRecipients")
    public void setCcRecipients(String... ccRecipients) {
        this.ccRecipients = splitEmailAddresses(ccRecipients);
    }

    @FormParam("bcc")
    @JsonAlias("bccRecipients")
    public void setBccRecipients(String... bccRecipients) {
        this.bccRecipients = splitEmailAddresses(bccRecipients);
    }

    @JsonAlias("password")
    @DefaultValue("")
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    public void setPassword(String password) {
        this.password = password;
    }

    @FormParam("protectwith")
    @JsonAlias("passwordProtection")
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    public void setProtection(@BeanParam PasswordProtection protection) {
        this.protection = protection;
    }

    @JsonAlias("generateRandomPassword")
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    public void setGenerateRandomPassword(boolean generateRandomPassword) {
        setProtection(generateRandomPassword ? PasswordProtection.RANDOM : null);
    }

    public boolean isGenerateRandomPassword() {
        return PasswordProtection.RANDOM == protection;
    }

    @JsonAlias("excludePasswordFromEmail")
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    public void setExcludePasswordFromEmail(boolean excludePasswordFromEmail) {
        setProtection(excludePasswordFromEmail ? PasswordProtection.CUSTOM : null);
    }

    public boolean isExcludePasswordFromEmail() {
        return PasswordProtection.CUSTOM == protection;
    }

    public EmailFileData() {
        deleteAfterDays = -1;
    }

    private String[] splitEmailAddresses(String[] emailAddresses) {
        if (emailAddresses == null) {
            return new String[0];
        }
        return Stream.of(emailAddresses)
                .flatMap(item -> item.contains(EMAIL_SEPARATOR) ?
                        Stream.of(item.split(EMAIL_SEPARATOR)) :
                        Stream.of(item))
                .map(String::trim)
                .filter(item -> !item.isEmpty())
                .toArray(String[]::new);
    }
}
