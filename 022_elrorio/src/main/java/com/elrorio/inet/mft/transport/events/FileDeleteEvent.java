package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Resources;
import com.elrorio.util.EventHandler2;
import com.elrorio.util.EventBus;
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

    // Decodes the string table used by getHelp and toString.
    static {
        String[] strings = new String[16];
        int count = 0;
        int[] mask = {41, 107, 93, 30, 119, 109, 19};
        String encoded = "";
        int length = encoded.length();
        int chunkLength = '\u0019';
        int key = 46;
        int position = 0;
        boolean lastPart = false;
        while (true) {
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                position++;
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0011';
            key = 115;
            position = 0;
        }
        STRINGS = strings;
    }

    public static Resources getHelp() {
        return new Resources(STRINGS[2]);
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
        this.currentDirectory = VfsPaths.parent(file.getPath()) + VfsPaths.separator();
        this.localPath = file instanceof LocalVirtualFile ? ((LocalVirtualFile)file).getLocalPath().replace('\\', '/') : "";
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
    public void accept(Handler handler, EventBus bus) {
        handler.handle(this, bus);
    }

    public interface Handler extends EventHandler2 {
        void handle(FileDeleteEvent event, EventBus bus);
    }

    @Override
    public String toString() {
        return STRINGS[12] + id + '\'' +
                STRINGS[0] + applicationInstanceId + '\'' +
                STRINGS[1] + domainName + '\'' +
                STRINGS[15] + calendar +
                STRINGS[4] + localAddress +
                STRINGS[10] + remoteAddress +
                STRINGS[13] + sessionid + '\'' +
                STRINGS[7] + username + '\'' +
                STRINGS[5] + usernameName + '\'' +
                STRINGS[14] + usernameEmail + '\'' +
                STRINGS[6] + filename + '\'' +
                STRINGS[9] + currentDirectory + '\'' +
                STRINGS[8] + localPath + '\'' +
                STRINGS[11] + localDirectory + '\'' +
                STRINGS[3] + success +
                '}';
    }
}
