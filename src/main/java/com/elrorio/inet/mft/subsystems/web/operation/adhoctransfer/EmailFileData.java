package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.util.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.core.Context;

public class EmailFileData {

    public static final String EMAIL_SEPARATOR;
    @FormParam("file")
    public String[] paths;
    @FormParam("from")
    public String sender;
    @FormParam("replyto")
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
    @DefaultValue("-1")
    public int expireAfterDays;
    @FormParam("maxdownloads")
    @DefaultValue("-1")
    public int maxDownloads;
    @FormParam("deleteaftermaxdownloads")
    public boolean deleteAfterMaxDownloads;
    protected HttpServletRequest servletRequest;

    @FormParam("to")
    public void setRecipients(String... recipients) {
        this.recipients = recipients != null && recipients.length == 1 ? parseEmailAddresses(recipients[0]) : recipients;
    }

    @FormParam("cc")
    public void setCcRecipients(String... recipients) {
        this.ccRecipients = recipients != null && recipients.length == 1 ? parseEmailAddresses(recipients[0]) : recipients;
    }

    @FormParam("bcc")
    public void setBccRecipients(String... recipients) {
        this.bccRecipients = recipients != null && recipients.length == 1 ? parseEmailAddresses(recipients[0]) : recipients;
    }

    @FormParam("protectwith")
    public void setProtection(@BeanParam PasswordProtection protection) {
        this.protection = protection;
    }

    @Context
    public void setServletRequest(HttpServletRequest servletRequest) {
        this.servletRequest = servletRequest;
    }

    private String[] parseEmailAddresses(String addresses) {
        return addresses != null ? StringUtils.split(addresses, lookupStrings[1], false) : null;
    }

    private static final String[] lookupStrings;
    static {
        String[] strings = new String[2];
        int offset = 0;
        String data = "";
        int dataLength = data.length();
        int chunkSize = 2;
        int currentIndex = -1;
        while (true) {
            currentIndex++;
            char[] chunkArray = data.substring(currentIndex, currentIndex + chunkSize).toCharArray();
            int keyIndex = 0;
            // decode the chunk in place
            do {
                chunkArray[keyIndex] = (char) (chunkArray[keyIndex] ^ (15 ^ (keyIndex % 7 == 0 ? 108 : keyIndex % 7 == 1 ? 56 : keyIndex % 7 == 2 ? 94 : keyIndex % 7 == 3 ? 95 : keyIndex % 7 == 4 ? 80 : keyIndex % 7 == 5 ? 15 : 20)));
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
        EMAIL_SEPARATOR = lookupStrings[0];
    }
}
