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
import java.util.Map;

public class FileUploadEvent extends DomainEvent<FileUploadEvent.Handler> {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private String sessionid;
    private transient Account account;
    private String username;
    private String usernameName;
    private String usernameEmail;
    private String groupName;
    private transient VirtualFile file;
    private String filename;
    private String currentDirectory;
    private String localPath;
    private String localDirectory;
    private String dropZone;
    private long bytes;
    private long elapsed;
    private boolean success;
    private static final String[] uploadEventStrings;

    public static Resources getHelp() {
        return new Resources(uploadEventStrings[4]);
    }

    public FileUploadEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, String dropZone, long bytes, long elapsed, Map<String, Object> attributes, boolean success) {
        super(id, attributes);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.account = account;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.groupName = file.getPath() != null ? file.getPath() : "";
        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = VfsPaths.parent(file.getPath()) + VfsPaths.separator();
        this.localPath = file instanceof LocalFile ? ((LocalFile) file).getRealPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.dropZone = dropZone;
        this.bytes = bytes;
        this.elapsed = elapsed;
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

    public String getCurrentDirGroup() {
        return groupName;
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

    public String getDropZone() {
        return dropZone;
    }

    public boolean isSuccess() {
        return success;
    }

    public long getBytes() {
        return bytes;
    }

    public long getElapsed() {
        return bytes > 0 ? elapsed : 0;
    }

    public long getThroughput() {
        return elapsed > 0 ? bytes * 1000 / elapsed : 0;
    }

    public boolean isFormDataFound() {
        return isCustomAttributePresent();
    }

    public VirtualFile file() {
        return file;
    }

    public Account account() {
        return account;
    }

    @Override
    public void accept(Handler handler, EventContext ctx) {
        handler.handle(this, ctx);
    }


    @Override
    public String toString() {
        return new StringBuilder().
                append(uploadEventStrings[16]).
                append(id).
                append('\'').
                append(uploadEventStrings[11]).
                append(applicationInstanceId).
                append('\'').
                append(uploadEventStrings[1]).
                append(domainName).
                append('\'').
                append(uploadEventStrings[12]).
                append(localAddress).
                append(uploadEventStrings[2]).
                append(remoteAddress).
                append(uploadEventStrings[13]).
                append(sessionid).
                append('\'').
                append(uploadEventStrings[3]).
                append(username).
                append('\'').
                append(uploadEventStrings[18]).
                append(usernameName).
                append('\'').
                append(uploadEventStrings[8]).
                append(usernameEmail).
                append('\'').
                append(uploadEventStrings[9]).
                append(filename).
                append('\'').
                append(uploadEventStrings[7]).
                append(currentDirectory).
                append('\'').
                append(uploadEventStrings[0]).
                append(localPath).
                append('\'').
                append(uploadEventStrings[14]).
                append(localDirectory).
                append('\'').
                append(uploadEventStrings[5]).
                append(dropZone).
                append('\'').
                append(uploadEventStrings[10]).
                append(bytes).
                append(uploadEventStrings[17]).
                append(elapsed).
                append(uploadEventStrings[15]).
                append(attributes).
                append(uploadEventStrings[6]).
                append(success).
                append('}').
                toString();
    }

    public interface Handler extends EventHandler {
        void handle(FileUploadEvent event, EventContext ctx);
    }

    // Decodes the string table: two encoded blocks of length-prefixed segments, each XOR-masked.
    static {
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\r';
        int position = -1;
        int key = 55;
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
                        mask = 96;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 88;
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
            segmentLength = '\n';
            position = -1;
            key = 126;
            secondBlock = true;
        }
        uploadEventStrings = decoded;
    }

}
