package com.elrorio.inet.filetransfer;

import com.elrorio.util.ComponentAnnotation;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@ComponentAnnotation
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
    private static final String[] detailLabels;

    // Decodes the labels used by toString() from two packed, length-prefixed blocks.
    static {
        String[] labels = new String[19];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\n';
        int key = 104;
        int offset = -1;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0010';
            key = 56;
            offset = -1;
            secondBlock = true;
        }
        detailLabels = labels;
    }

    /**
     * Creates a new instance.
     */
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
        if (recipients != null) {
            this.recipients = new HashSet<String>(Arrays.asList(recipients));
        }
    }

    public Set<String> getCcRecipients() {
        return ccRecipients;
    }

    public void setCcRecipients(String... ccRecipients) {
        if (ccRecipients != null) {
            this.ccRecipients = new HashSet<String>(Arrays.asList(ccRecipients));
        }
    }

    public Set<String> getBccRecipients() {
        return bccRecipients;
    }

    public void setBccRecipients(String... bccRecipients) {
        if (bccRecipients != null) {
            this.bccRecipients = new HashSet<String>(Arrays.asList(bccRecipients));
        }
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

    public void setExcludePasswordFromEmail(boolean excludePasswordFromEmail)
    {
        this.excludePasswordFromEmail = excludePasswordFromEmail;
    }

    public int getExpireAfterDays() {
        return expireAfterDays;
    }

    public void setExpireAfterDays(int expireAfterDays) {
        this.expireAfterDays = expireAfterDays;
    }

    public int getMaxDownloads() {
        return maxDownloads;
    }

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

    /**
     * Returns multipart email flag.
     * @return multipart email flag.
     */
    public boolean isMultipartEmail() {
        return multipartEmail;
    }

    /**
     * Sets multipart email flag.
     * @param multipartEmail multipart email flag.
     */
    public void setMultipartEmail(boolean multipartEmail) {
        this.multipartEmail = multipartEmail;
    }

    /**
     * Returns plain text email template.
     * @return plain text email template.
     */
    public String getTextTemplate() {
        return textTemplate;
    }

    /**
     * Sets plain text email template.
     * @param textTemplate plain text email template.
     */
    public void setTextTemplate(String textTemplate) {
        this.textTemplate = textTemplate;
    }

    /**
     * Returns HTML email template.
     * @return HTML email template.
     */
    public String getHtmlTemplate() {
        return htmlTemplate;
    }

    /**
     * Sets HTML email template.
     * @param htmlTemplate HTML email template.
     */
    public void setHtmlTemplate(String htmlTemplate) {
        this.htmlTemplate = htmlTemplate;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(detailLabels[2]).append(Arrays.toString(files)).append(detailLabels[0]).append(sender).append('\'')
                .append(detailLabels[3]).append(replyTo).append('\'')
                .append(detailLabels[7]).append(recipients)
                .append(detailLabels[13]).append(ccRecipients)
                .append(detailLabels[17]).append(bccRecipients)
                .append(detailLabels[18]).append(subject).append('\'')
                .append(detailLabels[11]).append(message).append('\'')
                .append(detailLabels[8]).append(generateRandomPassword)
                .append(detailLabels[15]).append(excludePasswordFromEmail)
                .append(detailLabels[16]).append(expireAfterDays)
                .append(detailLabels[10]).append(maxDownloads)
                .append(detailLabels[9]).append(deleteAfterMaxDownloads)
                .append(detailLabels[14]).append(secure)
                .append(detailLabels[4]).append(serverName).append('\'')
                .append(detailLabels[5]).append(serverPort)
                .append(detailLabels[6]).append(multipartEmail)
                .append(detailLabels[12]).append(textTemplate).append('\'')
                .append(detailLabels[1]).append(htmlTemplate).append('\'')
                .append('}').toString();
    }

}
