package com.elrorio.inet.filetransfer;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@ApplicationMarker
public class AdHocTransferDetails {

    private static final String[] labels;

    static {
        // Decodes the length-prefixed, XOR-masked label strings.
        String[] decoded = new String[19];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 11;
        int position = -1;
        int key = 34;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 28;
            position = -1;
            key = 14;
            secondBlock = true;
        }
        labels = decoded;
    }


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
    private int expireAfterDays = -1;
    private int maxDownloads = -1;
    private boolean deleteAfterMaxDownloads;
    private boolean secure;
    private String serverName;
    private int serverPort;
    private boolean multipartEmail = true;
    private String textTemplate;
    private String htmlTemplate;

    public AdHocTransferDetails() {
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

    public void setExcludePasswordFromEmail(boolean excludePasswordFromEmail) {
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
        Function.getFlags();
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[17]).append(Arrays.toString(files));
        sb.append(labels[6]).append(sender).append('\'');
        sb.append(labels[2]).append(replyTo).append('\'');
        sb.append(labels[16]).append(recipients);
        sb.append(labels[3]).append(ccRecipients);
        sb.append(labels[5]).append(bccRecipients);
        sb.append(labels[0]).append(subject).append('\'');
        sb.append(labels[9]).append(message).append('\'');
        sb.append(labels[1]).append(generateRandomPassword);
        sb.append(labels[10]).append(excludePasswordFromEmail);
        sb.append(labels[11]).append(expireAfterDays);
        sb.append(labels[4]).append(maxDownloads);
        sb.append(labels[12]).append(deleteAfterMaxDownloads);
        sb.append(labels[13]).append(secure);
        sb.append(labels[8]).append(serverName).append('\'');
        sb.append(labels[14]).append(serverPort);
        sb.append(labels[15]).append(multipartEmail);
        sb.append(labels[18]).append(textTemplate).append('\'');
        sb.append(labels[7]).append(htmlTemplate).append('\'');
        sb.append('}');
        String result = sb.toString();
        if (Parameters.getFlags() != null) {
            Function.setFlags(new int[3]);
        }
        return result;
    }
}
