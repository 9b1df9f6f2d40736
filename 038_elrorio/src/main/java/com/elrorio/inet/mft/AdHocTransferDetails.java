package com.elrorio.inet.mft;

import com.elrorio.util.ApiMarker;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@ApiMarker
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

    public AdHocTransferDetails() {
        expireAfterDays = -1;
        maxDownloads = -1;
    }

    // <editor-fold defaultstate="collapsed" desc="Getters/Setters">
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


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="toString">
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(toStringLabels[16]).append(Arrays.toString(files));
        sb.append(toStringLabels[10]).append(sender).append('\'');
        sb.append(toStringLabels[6]).append(replyTo).append('\'');
        sb.append(toStringLabels[1]).append(recipients);
        sb.append(toStringLabels[8]).append(ccRecipients);
        sb.append(toStringLabels[13]).append(bccRecipients);
        sb.append(toStringLabels[5]).append(subject).append('\'');
        sb.append(toStringLabels[4]).append(message).append('\'');
        sb.append(toStringLabels[9]).append(generateRandomPassword);
        sb.append(toStringLabels[2]).append(excludePasswordFromEmail);
        sb.append(toStringLabels[0]).append(expireAfterDays);
        sb.append(toStringLabels[3]).append(maxDownloads);
        sb.append(toStringLabels[7]).append(deleteAfterMaxDownloads);
        sb.append(toStringLabels[14]).append(secure);
        sb.append(toStringLabels[17]).append(serverName).append('\'');
        sb.append(toStringLabels[15]).append(serverPort);
        sb.append(toStringLabels[11]).append(multipartEmail);
        sb.append(toStringLabels[12]).append(textTemplate).append('\'');
        sb.append(toStringLabels[18]).append(htmlTemplate).append('\'');
        sb.append('}');
        return sb.toString();

    }

    private static final String[] toStringLabels;

    // Decodes the packed labels used by toString.
    static {
        String[] labels = new String[19];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0012';
        int position = -1;
        int key = 94;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u000e';
            position = -1;
            key = 92;
            secondPart = true;
        }
        toStringLabels = labels;
    }
    // </editor-fold>
}
