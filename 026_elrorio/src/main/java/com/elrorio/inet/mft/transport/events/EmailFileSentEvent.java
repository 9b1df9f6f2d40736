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

public class EmailFileSentEvent extends DomainEvent<EmailFileSentEvent.Handler> {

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
        char chunkLength = '\u0011';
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
                            mask = 29;
                            break;
                        case 1:
                            mask = 37;
                            break;
                        case 2:
                            mask = 91;
                            break;
                        case 3:
                            mask = 121;
                            break;
                        case 4:
                            mask = 109;
                            break;
                        case 5:
                            mask = 99;
                            break;
                        default:
                            mask = 39;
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
                key = 76;
                position++;
                chunk = s.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        labels = strings;
    }

    public static Resources getHelp() {
        return new Resources(labels[16]);
    }

    public EmailFileSentEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, long bytes, String recipient) {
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
        return labels[1] + id + '\'' +
                labels[2] + applicationInstanceId + '\'' +
                labels[7] + domainName + '\'' +
                labels[10] + localAddress +
                labels[8] + remoteAddress +
                labels[4] + sessionid + '\'' +
                labels[12] + username + '\'' +
                labels[11] + usernameName + '\'' +
                labels[0] + usernameEmail + '\'' +
                labels[14] + filename + '\'' +
                labels[6] + currentDirectory + '\'' +
                labels[15] + localPath + '\'' +
                labels[13] + localDirectory + '\'' +
                labels[9] + bytes +
                labels[5] + recipient + '\'' +
                labels[3] + success +
                '}';
    }

    public interface Handler extends EventHandler {

        void handle(EmailFileSentEvent event, EventContext context);
    }
}
