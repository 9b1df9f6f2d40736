package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.EventContext;
import com.elrorio.util.Resources;
import com.elrorio.util.EventHandler;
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

    private static final String[] labels;

    // Decodes the encoded string table used by getHelp() and toString().
    static {
        String[] strings = new String[17];
        int count = 0;
        String s = "";
        int length = s.length();
        char chunkLength = '\u000f';
        int position = -1;
        outer:
        while (true) {
            int key = 18;
            position++;
            String chunk = s.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 26;
                            break;
                        case 1:
                            mask = 84;
                            break;
                        case 2:
                            mask = 29;
                            break;
                        case 3:
                            mask = 88;
                            break;
                        case 4:
                            mask = 64;
                            break;
                        case 5:
                            mask = 42;
                            break;
                        default:
                            mask = 59;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String decoded = new String(chars).intern();
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((position += chunkLength) < length) {
                            chunkLength = s.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((position += chunkLength) < length) {
                            chunkLength = s.charAt(position);
                            continue outer;
                        }
                        s = "";
                        length = s.length();
                        chunkLength = '\r';
                        position = -1;
                        break;
                }
                key = 61;
                position++;
                chunk = s.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        labels = strings;
    }

    public static Resources getHelp() {
        return new Resources(labels[5]);
    }

    public EmailFileRetrievedEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, long bytes, String recipient) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.filename = file.getName();
        this.currentDirectory = VirtualFiles.pathOf(file.getOwner()) + VirtualFiles.separator();
        this.localPath = (file instanceof LocalVirtualFile) ? (((LocalVirtualFile) file).getLocalPath()).replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.bytes = bytes;
        this.bytes = bytes;
        this.recipient = recipient;
        this.success = true;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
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
        return labels[10] + id + '\'' +
                labels[3] + applicationInstanceId + '\'' +
                labels[4] + domainName + '\'' +
                labels[0] + localAddress +
                labels[7] + remoteAddress +
                labels[14] + sessionid + '\'' +
                labels[2] + username + '\'' +
                labels[9] + usernameName + '\'' +
                labels[11] + usernameEmail + '\'' +
                labels[16] + filename + '\'' +
                labels[8] + currentDirectory + '\'' +
                labels[12] + localPath + '\'' +
                labels[1] + localDirectory + '\'' +
                labels[13] + bytes +
                labels[15] + recipient + '\'' +
                labels[6] + success +
                '}';
    }

    public interface Handler extends EventHandler {

        void handle(EmailFileRetrievedEvent event, EventContext context);
    }
}
