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
    private static final String[] labels;

    // Decodes the length-prefixed, XOR-masked string table in two batches.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0011';
        int position = -1;
        batches:
        while (true) {
            int seed = 45;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int batch = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 16;
                            break;
                        case 1:
                            mask = 85;
                            break;
                        case 2:
                            mask = 10;
                            break;
                        case 3:
                            mask = 80;
                            break;
                        case 4:
                            mask = 103;
                            break;
                        case 5:
                            mask = 13;
                            break;
                        default:
                            mask = 36;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (batch) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        labels = decoded;
                        break batches;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue batches;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u000f';
                        position = -1;
                        break;
                }
                seed = 108;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                batch = 0;
            }
        }
    }

    public static Resources getHelp() {
        return new Resources(labels[6]);
    }

    public FileDownloadEvent(String eventName, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile virtualFile, long bytes, long elapsed, boolean success) {
        super(eventName);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.account = account;
        username = account != null ? account.getLogin() : "";
        usernameName = account != null ? account.getUsername() : "";
        usernameEmail = account != null ? account.getEmailAddress() : "";
        groupName = virtualFile.getPath() != null ? virtualFile.getPath() : "";
        filename = virtualFile.getName();
        currentDirectory = VfsPaths.resolve(VfsPaths.emptyPath(), virtualFile.getPath()) + VfsPaths.separator();
        localPath = virtualFile instanceof LocalFile ? ((LocalFile) virtualFile).getRealPath().replace('\\', '/') : "";
        localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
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

    public boolean isSuccess() {
        return success;
    }

    public long getBytes() {
        return bytes;
    }

    public long getElapsed() {
        return bytes > 0L ? elapsed : 0L;
    }

    public long getThroughput() {
        return elapsed > 0L ? bytes * 1000L / elapsed : 0L;
    }

    public Account account() {
        return account;
    }

    @Override
    public void accept(FileDownloadEvent.Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String[] lexs = labels;

        return sb.append(lexs[3]).append(id).append('\'').append(lexs[12]).append(applicationInstanceId).append('\'').append(lexs[9]).append(domainName).append('\'').append(lexs[15]).append(localAddress).append(lexs[16]).append(remoteAddress).append(lexs[14]).append(sessionid).append('\'').append(lexs[2]).append(username).append('\'').append(lexs[13]).append(usernameName).append('\'').append(lexs[0]).append(usernameEmail).append('\'').append(lexs[11]).append(filename).append('\'').append(lexs[4]).append(currentDirectory).append('\'').append(lexs[1]).append(localPath).append('\'').append(lexs[5]).append(localDirectory).append('\'').append(lexs[7]).append(bytes).append(lexs[8]).append(elapsed).append(lexs[10]).append(success).append('}').toString();
    }

    public interface Handler extends EventHandler {
        void handle(FileDownloadEvent evt, EventContext c);
    }
}
