package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DlpAwareItem;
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
    private static final String[] STRINGS;

    // Encoded text table, decoded once at class load.
    static {
        String[] decoded = new String[16];
        int count = decodeChunks("", 18, 40, decoded, 0);
        decodeChunks("", 11, 74, decoded, count);
        STRINGS = decoded;
    }

    // Each chunk is preceded by its length; the first length is given separately.
    private static int decodeChunks(String data, int firstLength, int key, String[] target, int count) {
        int offset = -1;
        int chunkLength = firstLength;
        while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            target[count++] = decode(chunk, key);
            offset += chunkLength;
            if (offset >= data.length()) {
                return count;
            }
            chunkLength = data.charAt(offset);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 21;
            case 1:
                return 89;
            case 2:
                return 111;
            case 3:
                return 60;
            case 4:
                return 10;
            case 5:
                return 17;
            default:
                return 6;
        }
    }

    public static Resources getHelp() {
        return new Resources(STRINGS[9]);
    }

    public FileDeleteEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, boolean success) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.account = account;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = PathUtils.normalize(file.getDirectory()) + PathUtils.separator();
        this.localPath = (file instanceof DlpAwareItem) ? ((DlpAwareItem)file).getPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0 ?
                new File(localPath).getParent() : "";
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
    public void accept(FileDeleteEvent.Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return STRINGS[3] + id + '\'' +
                STRINGS[6] + applicationInstanceId + '\'' +
                STRINGS[11] + domainName + '\'' +
                STRINGS[14] + calendar +
                STRINGS[5] + localAddress +
                STRINGS[4] + remoteAddress +
                STRINGS[12] + sessionid + '\'' +
                STRINGS[8] + username + '\'' +
                STRINGS[2] + usernameName + '\'' +
                STRINGS[7] + usernameEmail + '\'' +
                STRINGS[10] + filename + '\'' +
                STRINGS[15] + currentDirectory + '\'' +
                STRINGS[1] + localPath + '\'' +
                STRINGS[0] + localDirectory + '\'' +
                STRINGS[13] + success +
                '}';
    }

    public interface Handler extends EventHandler {

        void handle(FileDeleteEvent event, EventContext context);
    }
}
