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

public class FileDownloadAbortedEvent extends DomainEvent<FileDownloadAbortedEvent.Handler> {
    private static final String[] strings;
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
    private boolean success;

    // Decodes the string table from two encoded parts, each made of length-prefixed chunks.
    static {
        String[] decoded = new String[16];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\f';
        int index = -1;
        int key = 45;
        boolean lastPart = false;

        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();

            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0019';
            index = -1;
            key = 20;
        }

        strings = decoded;
    }

    public interface Handler extends EventHandler {
        void handle(FileDownloadAbortedEvent event, EventContext context);
    }

    public static Resources getHelp() {
        return new Resources(strings[12]);
    }

    public FileDownloadAbortedEvent(String applicationInstanceId, TransportAddress server, TransportAddress client, String sessionId, Account account, VirtualFile file, boolean success) {
        super(applicationInstanceId);
        this.localAddress = server;
        this.remoteAddress = client;
        this.sessionid = sessionId;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.filename = file.getName();
        this.currentDirectory = PathUtils.normalize(file.getPath()) + PathUtils.getSeparatorString();
        this.localPath = file instanceof LocalVfsEntry ? ((LocalVfsEntry) file).getLocalFilePath().replace('\\', '/') : "";
        this.localDirectory = this.localPath.length() > 0 ? (new File(this.localPath)).getParent() : "";
        this.success = success;
    }

    @Override
    public void accept(FileDownloadAbortedEvent.Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String getServerIP() {
        return this.localAddress.getHost();
    }

    public int getServerPort() {
        return this.localAddress.getPort();
    }

    public String getClientIP() {
        return this.remoteAddress.getHost();
    }

    public int getClientPort() {
        return this.remoteAddress.getPort();
    }

    public String getSessionid() {
        return this.sessionid;
    }

    public String getUsername() {
        return this.username;
    }

    public String getUsernameName() {
        return this.usernameName;
    }

    public String getUsernameEmail() {
        return this.usernameEmail;
    }

    public String getName() {
        return this.filename;
    }

    public String getCurrentDir() {
        return this.currentDirectory;
    }

    public boolean isLocal() {
        return this.localPath.length() > 0;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public String getFile() {
        return this.localPath;
    }

    public String getLocalDir() {
        return this.localDirectory;
    }

    public boolean isSuccess() {
        return this.success;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strs = strings;
        return builder
                .append(strs[7]).append(this.id).append('\'')
                .append(strs[14]).append(this.applicationInstanceId).append('\'')
                .append(strs[9]).append(this.domainName).append('\'')
                .append(strs[10]).append(this.calendar)
                .append(strs[11]).append(this.localAddress)
                .append(strs[15]).append(this.remoteAddress)
                .append(strs[5]).append(this.sessionid).append('\'')
                .append(strs[0]).append(this.username).append('\'')
                .append(strs[2]).append(this.usernameName).append('\'')
                .append(strs[6]).append(this.usernameEmail).append('\'')
                .append(strs[13]).append(this.filename).append('\'')
                .append(strs[1]).append(this.currentDirectory).append('\'')
                .append(strs[3]).append(this.localPath).append('\'')
                .append(strs[4]).append(this.localDirectory).append('\'')
                .append(strs[8]).append(this.success)
                .append('}')
                .toString();
    }
}
