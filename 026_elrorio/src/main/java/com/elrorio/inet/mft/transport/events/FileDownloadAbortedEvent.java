package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class FileDownloadAbortedEvent extends DomainEvent<FileDownloadAbortedEvent.Handler> {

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
    private static final String[] STRINGS;

    // Decodes the packed string table: each segment is prefixed by its length and XOR-masked.
    static {
        String[] strings = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = '\r';
        int position = -1;
        int key = 61;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0012';
            position = -1;
            key = 32;
            lastBlock = true;
        }
        STRINGS = strings;
    }

    public static Resources getHelp() {
        return new Resources(STRINGS[5]);
    }

    public FileDownloadAbortedEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file,
                                    boolean success) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;

        this.sessionid = sessionid;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";

        this.filename = file.getName();
        this.currentDirectory = VirtualFiles.formatPath(file.getOwner()) + VirtualFiles.getSeparator();
        this.localPath = (file instanceof LocalVirtualFile ? ((LocalVirtualFile) file).getAbsolutePath().replace('\\', '/') : "");
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.success = success;
    }

    @Override
    public void accept(Handler h, EventContext context) {
        h.handle(this, context);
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

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        String[] strings = STRINGS;
        sb.append(strings[3]).append(id).append('\'');
        sb.append(strings[7]).append(applicationInstanceId).append('\'');
        sb.append(strings[10]).append(domainName).append('\'');
        sb.append(strings[4]).append(localAddress);
        sb.append(strings[11]).append(remoteAddress);
        sb.append(strings[0]).append(sessionid).append('\'');
        sb.append(strings[12]).append(username).append('\'');
        sb.append(strings[8]).append(usernameName).append('\'');
        sb.append(strings[6]).append(usernameEmail).append('\'');
        sb.append(strings[2]).append(filename).append('\'');
        sb.append(strings[9]).append(currentDirectory).append('\'');
        sb.append(strings[14]).append(localPath).append('\'');
        sb.append(strings[13]).append(localDirectory).append('\'');
        sb.append(strings[1]).append(success);
        sb.append('}');
        return sb.toString();
    }

    public interface Handler extends EventHandler {
        void handle(FileDownloadAbortedEvent event, EventContext context);
    }
}
