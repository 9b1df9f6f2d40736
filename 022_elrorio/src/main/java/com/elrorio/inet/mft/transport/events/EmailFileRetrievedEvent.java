package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Resources;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventContext;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class EmailFileRetrievedEvent extends DomainEvent<EmailFileRetrievedEvent.Handler> {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private String sessionid;
    private String username;
    private String usernameName;
    private String usernameEmail;
    private String filename;
    private String currentDirectory;
    private String localPath;
    private String localDirectory;
    private long bytes;
    private String recipient;
    private boolean success;

    private static final String[] displayLabels;
    static {
        // Decodes the label strings from two encoded blocks, each holding length-prefixed chunks
        String[] labels = new String[18];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        int chunkLength = 14;
        int position = -1;
        int key = 119;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = 10;
            position = -1;
            key = 74;
            secondBlock = true;
        }
        displayLabels = labels;
    }


    public static Resources getHelp() {
        return new Resources(displayLabels[17]);
    }

    public EmailFileRetrievedEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, long bytes, String recipient) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account != null?account.getLogin():"";
        this.usernameName = account != null?account.getUsername():"";
        this.usernameEmail = account != null?account.getEmailAddress():"";
        this.filename = file.getName();
        this.currentDirectory = VfsPaths.parent(file.getPath()) + VfsPaths.separator();
        this.localPath = file instanceof LocalFile?((LocalFile) file).getRealPath().replace('\\', '/'):"";
        this.localDirectory = (localPath.length() > 0)?new File(localPath).getParent():"";
        this.bytes = bytes;
        this.bytes = bytes;
        this.recipient = recipient;
        this.success = true;
    }

    @Override
    public void accept(Handler consumer, EventContext bus) {
        consumer.handle(this, bus);
    }

    public String getServerIP() {
        return localAddress.getHost();
    }

    public int getServerPort() {
        return localAddress.getPort();
    }

    public String getClientIP() {
        return remoteAddress.getHost();
    }

    public int getClientPort() {
        return remoteAddress.getPort();
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUsername() {
        return username;
    }

    public String getUsernameName() {
        return usernameName;
    }

    public String getUsernameEmail() {
        return usernameEmail;
    }

    public String getName() {
        return filename;
    }

    public String getCurrentDir() {
        return currentDirectory;
    }

    public boolean isLocal() {
        return localPath.length() > 0;
    }

    public String getFile() {
        return localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getLocalDir() {
        return localDirectory;
    }

    public boolean isSuccess() {
        return success;
    }

    public long getBytes() {
        return bytes;
    }

    public String getRecipient() {
        return recipient;
    }

    @Override
    public String toString() {
        return displayLabels[9] +
               id + '\'' +
               displayLabels[5] + applicationInstanceId + '\'' +
               displayLabels[0] + domainName + '\'' +
               displayLabels[10] + calendar +
               displayLabels[14] + localAddress +
               displayLabels[2] + remoteAddress +
               displayLabels[8] + sessionid + '\'' +
               displayLabels[4] + username + '\'' +
               displayLabels[12] + usernameName + '\'' +
               displayLabels[3] + usernameEmail + '\'' +
               displayLabels[6] + filename + '\'' +
               displayLabels[15] + currentDirectory + '\'' +
               displayLabels[7] + localPath + '\'' +
               displayLabels[11] + localDirectory + '\'' +
               displayLabels[1] + bytes +
               displayLabels[13] + recipient + '\'' +
               displayLabels[16] + success +
               '}';
    }

    public interface Handler extends EventHandler {

        void handle(EmailFileRetrievedEvent event, EventContext bus);
    }
}
