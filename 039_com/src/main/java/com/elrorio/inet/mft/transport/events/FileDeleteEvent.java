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

public class FileDeleteEvent extends DomainEvent<FileDeleteEvent.Handler> {
    private TransportAddress localAddress;
    private TransportAddress remoteAddress;

    private String sessionid;
    private transient Account account;
    private String username;
    private String usernameName;
    private String usernameEmail;
    private transient VirtualFile file;
    private String filename;
    private String currentDirectory;
    private String localPath;
    private String localDirectory;
    private boolean success;

    public static Resources getHelp() {
        return new Resources(strings[4]);
    }

    public FileDeleteEvent(String name, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account,VirtualFile file, boolean success) {
        super(name);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;

        this.sessionid = sessionid;
        this.account = account;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = PathUtils.normalize(file.getPath()) + PathUtils.getSeparatorString();
        this.localPath = file instanceof LocalVfsEntry ? ((LocalVfsEntry) file).getFullPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.success = success;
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

    public String getLocalPath() {
        return localPath;
    }

    public String getFile() {
        return localPath;
    }

    public String getLocalDir() {
        return localDirectory;
    }

    public boolean isSuccess() {
        return success;
    }

    public VirtualFile file() {
        return file;
    }

    public Account account() {
        return account;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return strings[2] + id + '\'' +
                strings[14] + applicationInstanceId + '\'' +
                strings[10] + domainName + '\'' +
                strings[5] + calendar + strings[7] + localAddress +
                strings[12] + remoteAddress +
                strings[11] + sessionid + '\'' +
                strings[1] + username + '\'' +
                strings[15] + usernameName + '\'' +
                strings[6] + usernameEmail + '\'' +
                strings[8] + filename + '\'' +
                strings[3] + currentDirectory + '\'' +
                strings[13] + localPath + '\'' +
                strings[9] + localDirectory + '\'' +
                strings[0] + success +
                '}';
    }

    public interface Handler extends EventHandler {
        void handle(FileDeleteEvent event, EventContext context);
    }

    private static final String[] strings;

    // Decodes the string table: length-prefixed segments, each char XORed with a key and a position mask
    static {
        String[] result = new String[16];
        int resultIndex = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\n';
        int pos = -1;
        int key = 29;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 90;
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
            segmentLength = '\u0019';
            pos = -1;
            key = 30;
            lastPart = true;
        }
        strings = result;
    }
}
