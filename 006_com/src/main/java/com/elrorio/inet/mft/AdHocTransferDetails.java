package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.RecipientInfo;
import com.elrorio.util.ApplicationMarker;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@ApplicationMarker
public class AdHocTransferDetails {

    private String[] files;

    private String sender;

    private String replyTo;

    private Set<RecipientInfo> recipients = Collections.emptySet();

    private Set<RecipientInfo> ccRecipients = Collections.emptySet();

    private Set<RecipientInfo> bccRecipients = Collections.emptySet();

    private String subject;

    private String message;

    private char[] password;

    private boolean generateRandomPassword;

    private boolean excludePasswordFromEmail;

    private int expireAfterDays = -1;

    private int maxDownloads = -1;

    private boolean deleteAfterMaxDownloads;

    private int deleteAfterDays = -1;

    private boolean secure;

    private String serverName;

    private int serverPort;

    private boolean multipartEmail = true;

    private String textTemplate;

    private String htmlTemplate;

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

    public Set<RecipientInfo> getRecipients() {
        return recipients;
    }

    public void setRecipients(RecipientInfo... recipients) {
        if (recipients != null) {
            this.recipients = new HashSet<RecipientInfo>(Arrays.asList(recipients));
        }
    }

    public Set<RecipientInfo> getCcRecipients() {
        return ccRecipients;
    }

    public void setCcRecipients(RecipientInfo... ccRecipients) {
        if (ccRecipients != null) {
            this.ccRecipients = new HashSet<RecipientInfo>(Arrays.asList(ccRecipients));
        }
    }

    public Set<RecipientInfo> getBccRecipients() {
        return bccRecipients;
    }

    public void setBccRecipients(RecipientInfo... bccRecipients) {
        if (bccRecipients != null) {
            this.bccRecipients = new HashSet<RecipientInfo>(Arrays.asList(bccRecipients));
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

    public int getDeleteAfterDays() {
        return deleteAfterDays;
    }

    public void setDeleteAfterDays(Integer deleteAfterDays) {
        this.deleteAfterDays = deleteAfterDays != null && deleteAfterDays > 0 ? deleteAfterDays : -1;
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
        return new StringBuilder()
                .append(labels[6]).append(Arrays.toString(files))
                .append(labels[10])
                .append(sender).append('\'')
                .append(labels[1])
                .append(replyTo).append('\'')
                .append(labels[8])
                .append(recipients)
                .append(labels[0])
                .append(ccRecipients)
                .append(labels[3])
                .append(bccRecipients)
                .append(labels[5])
                .append(subject).append('\'')
                .append(labels[4])
                .append(message).append('\'')
                .append(labels[7])
                .append(generateRandomPassword)
                .append(labels[17])
                .append(excludePasswordFromEmail)
                .append(labels[13])
                .append(expireAfterDays)
                .append(labels[18])
                .append(maxDownloads)
                .append(labels[19])
                .append(deleteAfterMaxDownloads)
                .append(labels[11])
                .append(deleteAfterDays)
                .append(labels[14])
                .append(secure)
                .append(labels[12])
                .append(serverName).append('\'')
                .append(labels[15])
                .append(serverPort)
                .append(labels[16])
                .append(multipartEmail)
                .append(labels[2])
                .append(textTemplate).append('\'')
                .append(labels[9])
                .append(htmlTemplate).append('\'')
                .append('}')
                .toString();
    }

    private static final String[] labels;


    // Decodes the label strings used by toString.
    static {
        String[] decoded = new String[20];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u000f';
        int position = -1;
        outer:
        while (true) {
            int seed = 23;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                int passCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int limitSnapshot = limit;
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    labels = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\u000f';
                                    position = -1;
                                    break;
                            }
                            seed = 43;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int xorKey = key;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int currentKey = xorKey;
                        char current = target[targetIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 113;
                                break;
                            case 1:
                                mask = 88;
                                break;
                            case 2:
                                mask = 106;
                                break;
                            case 3:
                                mask = 120;
                                break;
                            case 4:
                                mask = 84;
                                break;
                            case 5:
                                mask = 102;
                                break;
                            default:
                                mask = 39;
                                break;
                        }
                        output[outputIndex] = (char) (current ^ (currentKey ^ mask));
                        index++;
                        if (key != 0) {
                            state = 1;
                            break;
                        }
                        xorKey = key;
                        target = buffer;
                        targetIndex = key;
                    }
                }
            }
        }
    }

}
