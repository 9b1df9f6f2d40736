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

public class FileDownloadEvent extends DomainEvent<FileDownloadEvent.Handler> {
    private static final String[] strings;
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
    private long bytes;
    private long elapsed;
    private boolean success;

    // Decodes the string table from two encoded parts, each made of length-prefixed chunks.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\n';
        int index = -1;
        int key = 30;
        boolean lastPart = false;

        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 64;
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
            chunkLength = '\u000f';
            index = -1;
            key = 78;
        }

        strings = decoded;
    }

    public interface Handler extends EventHandler {
        void handle(FileDownloadEvent event, EventContext context);
    }

    public static Resources getHelp() {
        return new Resources(strings[9]);
    }

    public FileDownloadEvent(String applicationInstanceId, TransportAddress server, TransportAddress client, String sessionId, Account account, VirtualFile file, long bytes, long elapsed, boolean success) {
        super(applicationInstanceId);
        this.localAddress = server;
        this.remoteAddress = client;
        this.sessionid = sessionId;
        this.account = account;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = PathUtils.normalize(file.getPath()) + PathUtils.getSeparatorString();
        this.localPath = file instanceof LocalVfsEntry ? ((LocalVfsEntry) file).getLocalFilePath().replace('\\', '/') : "";
        this.localDirectory = this.localPath.length() > 0 ? (new File(this.localPath)).getParent() : "";
        this.bytes = bytes;
        this.elapsed = elapsed;
        this.success = success;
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

    public long getBytes() {
        return this.bytes;
    }

    public long getElapsed() {
        return this.bytes > 0L ? this.elapsed : 0L;
    }

    public long getThroughput() {
        return this.elapsed > 0L ? 1000L * this.bytes / this.elapsed : 0L;
    }

    public VirtualFile file() {
        return this.file;
    }

    public Account account() {
        return this.account;
    }

    @Override
    public void accept(FileDownloadEvent.Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strs = strings;
        return builder
                .append(strs[1]).append(this.id).append('\'')
                .append(strs[11]).append(this.applicationInstanceId).append('\'')
                .append(strs[13]).append(this.domainName).append('\'')
                .append(strs[4]).append(this.calendar)
                .append(strs[16]).append(this.localAddress)
                .append(strs[5]).append(this.remoteAddress)
                .append(strs[14]).append(this.sessionid).append('\'')
                .append(strs[10]).append(this.username).append('\'')
                .append(strs[12]).append(this.usernameName).append('\'')
                .append(strs[6]).append(this.usernameEmail).append('\'')
                .append(strs[7]).append(this.filename).append('\'')
                .append(strs[8]).append(this.currentDirectory).append('\'')
                .append(strs[15]).append(this.localPath).append('\'')
                .append(strs[17]).append(this.localDirectory).append('\'')
                .append(strs[3]).append(this.bytes)
                .append(strs[2]).append(this.elapsed)
                .append(strs[0]).append(this.success)
                .append('}')
                .toString();
    }
}
