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

public class FileUploadStartedEvent extends DomainEvent<FileUploadStartedEvent.Handler> {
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
    private static final String[] uploadStartedEventStrings;

    public static Resources getHelp() {
        return new Resources(uploadStartedEventStrings[0]);
    }

    public FileUploadStartedEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, boolean success) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.filename = file.getName();
        this.currentDirectory = VfsPaths.parent(file.getPath()) + VfsPaths.separator();
        this.localPath = file instanceof LocalFile ? ((LocalFile) file).getRealPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.success = success;
    }

    @Override
    public void accept(Handler handler, EventContext ctx) {
        handler.handle(this, ctx);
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

    public interface Handler extends EventHandler {
        void handle(FileUploadStartedEvent event, EventContext ctx);
    }

    @Override
    public String toString() {
        return new StringBuilder().
                append(uploadStartedEventStrings[2]).
                append(id).
                append('\'').
                append(uploadStartedEventStrings[9]).
                append(applicationInstanceId).
                append('\'').
                append(uploadStartedEventStrings[4]).
                append(domainName).
                append('\'').
                append(uploadStartedEventStrings[14]).
                append(localAddress).
                append(uploadStartedEventStrings[3]).
                append(remoteAddress).
                append(uploadStartedEventStrings[8]).
                append(sessionid).
                append('\'').
                append(uploadStartedEventStrings[10]).
                append(username).
                append('\'').
                append(uploadStartedEventStrings[13]).
                append(usernameName).
                append('\'').
                append(uploadStartedEventStrings[11]).
                append(usernameEmail).
                append('\'').
                append(uploadStartedEventStrings[12]).
                append(filename).
                append('\'').
                append(uploadStartedEventStrings[1]).
                append(currentDirectory).
                append('\'').
                append(uploadStartedEventStrings[6]).
                append(localPath).
                append('\'').
                append(uploadStartedEventStrings[5]).
                append(localDirectory).
                append('\'').
                append(uploadStartedEventStrings[7]).
                append(success).
                append('}').
                toString();
    }

    // Decodes the string table: two encoded blocks of length-prefixed segments, each XOR-masked.
    static {
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '?';
        int position = -1;
        int key = 15;
        boolean secondBlock = false;
        while (true) {
            position++;
            String segment = data.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\u0010';
            position = -1;
            key = 120;
            secondBlock = true;
        }
        uploadStartedEventStrings = decoded;
    }
}
