package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.KeyedVirtualFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class FileDownloadEvent extends DomainEvent<FileDownloadEvent.Handler> {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private String sessionid;
    private transient Account account;
    private String username;
    private String usernameName;
    private String usernameEmail;
    private String groupName;
    private String filename;
    private String currentDirectory;
    private String localPath;
    private String localDirectory;
    private long bytes;
    private long elapsed;
    private boolean success;

    private static final String[] stringTable;

    // Decodes the encoded string table, read in two parts of length-prefixed segments.
    static {
        String[] table = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 16;
        int position = -1;
        int key = 100;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = ':';
            position = -1;
            key = 73;
        }
        stringTable = table;
    }

    public static Resources getHelp() {
        return new Resources(stringTable[15]);
    }

    public FileDownloadEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile filename, long bytes, long elapsed, boolean success) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.account = account;
        this.username = (account != null) ? account.getLogin() : "";
        this.usernameName = (account != null) ? account.getUsername() : "";
        this.usernameEmail = (account != null) ? account.getEmailAddress() : "";
        this.groupName = (filename.getGroup() != null) ? filename.getGroup() : "";
        this.filename = filename.getName();
        this.currentDirectory = VfsPaths.resolve(VfsPaths.emptyPath(), filename.getDirectory()) + VfsPaths.separator();
        this.localPath = (filename instanceof KeyedVirtualFile) ? ((KeyedVirtualFile)filename).getLocalPath().replace('\\', '/') : "";
        this.localDirectory = (this.localPath.length() > 0) ? new File(this.localPath).getParent() : "";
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

    public String getCurrentDirGroup() {
        return this.groupName;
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
        return (bytes > 0 ? elapsed : 0);
    }

    public long getThroughput() {
        return (elapsed > 0 ? 1000 * bytes / elapsed : 0 );
    }

    public Account account()
    {
        return account;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return stringTable[16] + id + '\'' +
                stringTable[3] + applicationInstanceId + '\'' +
                stringTable[1] + domainName + '\'' +
                stringTable[11] + localAddress +
                stringTable[0] + remoteAddress +
                stringTable[14] + sessionid + '\'' +
                stringTable[9] + username + '\'' +
                stringTable[7] + usernameName + '\'' +
                stringTable[13] + usernameEmail + '\'' +
                stringTable[2] + filename + '\'' +
                stringTable[12] + currentDirectory + '\'' +
                stringTable[5] + localPath + '\'' +
                stringTable[4] + localDirectory + '\'' +
                stringTable[8] + bytes +
                stringTable[10] + elapsed +
                stringTable[6] + success +
                '}';
    }

    public static interface Handler extends EventHandler {

        void handle(FileDownloadEvent event, EventContext context);
    }
}
