package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalVfsEntry;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Resources;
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

    public static Resources getHelp() {
        return new Resources(strings[12]);
    }

    public EmailFileSentEvent(String name, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile entry, long bytes, String recipient) {
        super(name);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;

        this.sessionid = sessionid;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.filename = entry.getName();
        this.currentDirectory = PathUtils.normalize(entry.getPath()) + PathUtils.getSeparatorString();
        this.localPath = entry instanceof LocalVfsEntry ? ((LocalVfsEntry) entry).getFullPath().replace('\\', '/') : "";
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
        return strings[3] + id + '\'' +
               strings[10] + applicationInstanceId + '\'' +
               strings[11] + domainName + '\'' +
               strings[6] + calendar + strings[1] + localAddress +
               strings[13] + remoteAddress +
               strings[0] + sessionid + '\'' +
               strings[17] + username + '\'' +
               strings[9] + usernameName + '\'' +
               strings[5] + usernameEmail + '\'' +
               strings[14] + filename + '\'' +
               strings[15] + currentDirectory + '\'' +
               strings[4] + localPath + '\'' +
               strings[8] + localDirectory + '\'' +
               strings[7] + bytes + strings[2] + recipient + '\'' +
               strings[16] + success +
               '}';
    }


    public interface Handler extends EventHandler {
        void handle(EmailFileSentEvent event, EventContext context);
    }

    private static final String[] strings;

    // Decodes the string table: length-prefixed segments, each char XORed with a key and a position mask
    static {
        String[] result = new String[18];
        int resultIndex = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\r';
        int pos = -1;
        int key = 9;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            result[resultIndex++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\n';
            pos = -1;
            key = 84;
            lastPart = true;
        }
        strings = result;
    }
}
