package com.elrorio.inet.mft;

import com.elrorio.util.SourceMarker;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds details of an ad hoc transfer.
 *
 * @see com.elrorio.inet.mft.AdHocTransferObject
 */
@SourceMarker
public class AdHocTransferDetails {
    private String[] files;
    private String sender;
    private String replyTo;
    private Set<String> recipients = Collections.emptySet();
    private Set<String> ccRecipients = Collections.emptySet();
    private Set<String> bccRecipients = Collections.emptySet();
    private String subject;
    private String message;
    private char[] password;
    private boolean generateRandomPassword;
    private boolean excludePasswordFromEmail;
    private int expireAfterDays;
    private int maxDownloads;
    private boolean deleteAfterMaxDownloads;
    private boolean secure;
    private String serverName;
    private int serverPort;
    private boolean multipartEmail = true;
    private String textTemplate;
    private String htmlTemplate;

    private static final int[] MASK = {28, 115, 81, 127, 99, 28, 28};
    private static final String[] TEXTS;

    static {
        String[] texts = new String[19];
        int count = decode("", '\u000b', 84, texts, 0);
        decode("", '\u001b', 116, texts, count);
        TEXTS = texts;
    }

    /**
     * Decodes length-prefixed segments of data into target, starting at index count.
     *
     * @return index after the last decoded segment
     */
    private static int decode(String data, int firstLength, int key, String[] target, int count) {
        int offset = 0;
        int segmentLength = firstLength;
        while (true) {
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ MASK[j % 7]));
                j++;
            } while (j < chars.length);
            target[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= data.length()) {
                return count;
            }
            segmentLength = data.charAt(offset);
            offset++;
        }
    }

    public AdHocTransferDetails() {
        expireAfterDays = -1;
        maxDownloads = -1;
    }

    public String[] getFiles() {
        return files;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public Set<String> getRecipients() {
        return recipients;
    }

    public void setRecipients(String... recipients) {
        if (recipients != null)
            this.recipients = new HashSet<String>(Arrays.asList(recipients));
    }

    public Set<String> getCcRecipients() {
        return ccRecipients;
    }

    public void setCcRecipients(String... ccRecipients) {
        if (ccRecipients != null)
            this.ccRecipients = new HashSet<String>(Arrays.asList(ccRecipients));
    }

    public Set<String> getBccRecipients() {
        return bccRecipients;
    }

    public void setBccRecipients(String... bccRecipients) {
        if (bccRecipients != null)
            this.bccRecipients = new HashSet<String>(Arrays.asList(bccRecipients));
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public boolean isGenerateRandomPassword() {
        return generateRandomPassword;
    }

    public void setGenerateRandomPassword(boolean generateRandomPassword) {
        this.generateRandomPassword = generateRandomPassword;
    }

    public boolean isExcludePasswordFromEmail() {
        return excludePasswordFromEmail;
    }

    public void setExcludePasswordFromEmail(boolean excludePasswordFromEmail) {
        this.excludePasswordFromEmail = excludePasswordFromEmail;
    }

    /**
     * Returns expiration value in days.
     *
     * @return expiration value in days
     */
    public int getExpireAfterDays() {
        return expireAfterDays;
    }

    /**
     * Sets expiration period in days.
     *
     * @param expireAfterDays in days
     * @see com.elrorio.inet.mft.AdHocTransferLimits#setExpirationDate(java.util.Date)
     */
    public void setExpireAfterDays(int expireAfterDays) {
        this.expireAfterDays = expireAfterDays;
    }

    /**
     * Returns maximum number of allowed downloads for the underlying ad hoc transfer.
     *
     * @return maximum number of allowed downloads
     */
    public int getMaxDownloads() {
        return maxDownloads;
    }

    /**
     * Sets maximum number of allowed downloads for the underlying ad hoc transfer.
     *
     * @param maxDownloads maximum number of allowed downloads
     * @see com.elrorio.inet.mft.AdHocTransferLimits#setMaxDownloads(int)
     */
    public void setMaxDownloads(int maxDownloads) {
        this.maxDownloads = maxDownloads;
    }

    public boolean isDeleteAfterMaxDownloads() {
        return deleteAfterMaxDownloads;
    }

    public void setDeleteAfterMaxDownloads(boolean deleteAfterMaxDownloads) {
        this.deleteAfterMaxDownloads = deleteAfterMaxDownloads;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;

    }

    public boolean isMultipartEmail() {
        return multipartEmail;
    }

    public void setMultipartEmail(boolean multipartEmail) {
        this.multipartEmail = multipartEmail;
    }

    public String getTextTemplate() {
        return textTemplate;
    }

    public void setTextTemplate(String textTemplate) {
        this.textTemplate = textTemplate;
    }

    public String getHtmlTemplate() {
        return htmlTemplate;
    }

    public void setHtmlTemplate(String htmlTemplate) {
        this.htmlTemplate = htmlTemplate;
    }

    @Override
    public String toString() {
        return TEXTS[7] + Arrays.toString(files) +
            TEXTS[15] + sender + '\'' +
            TEXTS[8] + replyTo + '\'' +
            TEXTS[13] + recipients +
            TEXTS[3] + ccRecipients +
            TEXTS[12] + bccRecipients +
            TEXTS[0] + subject + '\'' +
            TEXTS[16] + message + '\'' +
            TEXTS[18] + generateRandomPassword +
            TEXTS[17] + excludePasswordFromEmail +
            TEXTS[11] + expireAfterDays +
            TEXTS[4] + maxDownloads +
            TEXTS[6] + deleteAfterMaxDownloads +
            TEXTS[9] + secure +
            TEXTS[14] + serverName + '\'' +
            TEXTS[2] + serverPort +
            TEXTS[5] + multipartEmail +
            TEXTS[1] + textTemplate + '\'' +
            TEXTS[10] + htmlTemplate + '\'' +
            '}';
    }
}
