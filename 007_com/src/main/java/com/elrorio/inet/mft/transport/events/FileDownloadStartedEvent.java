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

public class FileDownloadStartedEvent extends DomainEvent<FileDownloadStartedEvent.Handler> {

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

    public static Resources getHelp() {
        return new Resources(stringTable[12]);
    }

    public FileDownloadStartedEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile filename, boolean success) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = (account != null) ? account.getLogin() : "";
        this.usernameName = (account != null) ? account.getUsername() : "";
        this.usernameEmail = (account != null) ? account.getEmailAddress() : "";
        this.filename = filename.getName();
        this.currentDirectory = VfsPaths.resolve(VfsPaths.emptyPath(), filename.getDirectory()) + VfsPaths.separator();
        this.localPath = (filename instanceof KeyedVirtualFile) ? ((KeyedVirtualFile)filename).getLocalPath().replace('\\', '/') : "";
        this.localDirectory = (this.localPath.length() > 0) ? new File(this.localPath).getParent() : "";
        this.success = success;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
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
        return stringTable[11] + id + '\'' +
                stringTable[9] + applicationInstanceId + '\'' +
                stringTable[0] + domainName + '\'' +
                stringTable[1] + localAddress +
                stringTable[7] + remoteAddress +
                stringTable[2] + sessionid + '\'' +
                stringTable[3] + username + '\'' +
                stringTable[10] + usernameName + '\'' +
                stringTable[8] + usernameEmail + '\'' +
                stringTable[6] + filename + '\'' +
                stringTable[13] + currentDirectory + '\'' +
                stringTable[4] + localPath + '\'' +
                stringTable[14] + localDirectory + '\'' +
                stringTable[5] + success +
                '}';
    }

    public static interface Handler extends EventHandler {

        void handle(FileDownloadStartedEvent event, EventContext context);
    }

    private static final String[] stringTable;

    // Decodes the encoded string table, read in two parts of length-prefixed segments.
    static {
        String[] table = new String[15];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 14;
        int position = -1;
        int key = 70;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 30;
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
            segmentLength = 20;
            position = -1;
            key = 62;
        }
        stringTable = table;
    }
}
