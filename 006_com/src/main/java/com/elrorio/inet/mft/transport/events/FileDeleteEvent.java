package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.VfsPaths;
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
        this.localPath = file instanceof LocalFile ? ((LocalFile) file).getRealPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.success = success;
    }

    private final static String[] strings;

    public static Resources getHelp() {
        return new Resources(strings[9]);
    }

    static {
        String[] decoded = new String[15];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\f';
        int position = -1;
        int seed = 100;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 39;
                        break;
                    case 2:
                        key = 109;
                        break;
                    case 3:
                        key = 89;
                        break;
                    case 4:
                        key = 69;
                        break;
                    case 5:
                        key = 45;
                        break;
                    default:
                        key = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                // each chunk is preceded by its length
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\f';
            position = -1;
            seed = 98;
            lastPart = true;
        }
        strings = decoded;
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
    public void accept(Handler handler, EventContext correlationContext) {
        handler.handle(this, correlationContext);
    }

    @Override
    public String toString() {
        return strings[4] + id + '\'' + strings[10] + applicationInstanceId + '\'' + strings[7] + domainName + '\'' + strings[3] + localAddress + strings[11] + remoteAddress + strings[1] + sessionid + '\'' + strings[0] + username + '\'' + strings[12] + usernameName + '\'' + strings[5] + usernameEmail + '\'' + strings[13] + filename + '\'' + strings[6] + currentDirectory + '\'' + strings[8] + localPath + '\'' + strings[2] + localDirectory + '\'' + strings[14] + success + '}';
    }

    public interface Handler extends EventHandler {
        public void handle(FileDeleteEvent event, EventContext correlationContext);
    }
}
