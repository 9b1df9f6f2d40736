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
    private static final String[] labels;

    // Decodes the length-prefixed, XOR-masked string table in two batches.
    static {
        String[] decoded = new String[15];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\f';
        int position = -1;
        batches:
        while (true) {
            int seed = 85;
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
                            mask = 52;
                            break;
                        case 1:
                            mask = 32;
                            break;
                        case 2:
                            mask = 123;
                            break;
                        case 3:
                            mask = 62;
                            break;
                        case 4:
                            mask = 105;
                            break;
                        case 5:
                            mask = 19;
                            break;
                        default:
                            mask = 33;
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
                        chunkLength = '\u0019';
                        position = -1;
                        break;
                }
                seed = 91;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                batch = 0;
            }
        }
    }

    public static Resources getHelp() {
        return new Resources(labels[9]);
    }

    public FileDownloadStartedEvent(String eventName, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile virtualFile, boolean success) {
        super(eventName);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        username = account != null ? account.getLogin() : "";
        usernameName = account != null ? account.getUsername() : "";
        usernameEmail = account != null ? account.getEmailAddress() : "";
        filename = virtualFile.getName();
        currentDirectory = VfsPaths.resolve(VfsPaths.emptyPath(), virtualFile.getPath()) + VfsPaths.separator();
        localPath = virtualFile instanceof LocalFile ? ((LocalFile) virtualFile).getRealPath().replace('\\', '/') : "";
        localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.success = success;
    }

    @Override
    public void accept(FileDownloadStartedEvent.Handler handler, EventContext context) {
        handler.handle(this, context);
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
        StringBuilder sb = new StringBuilder();
        String[] lexs = labels;

        return sb.append(lexs[5]).append(id).append('\'').append(lexs[13]).append(applicationInstanceId).append('\'').append(lexs[1]).append(domainName).append('\'').append(lexs[11]).append(localAddress).append(lexs[8]).append(remoteAddress).append(lexs[4]).append(sessionid).append('\'').append(lexs[6]).append(username).append('\'').append(lexs[7]).append(usernameName).append('\'').append(lexs[2]).append(usernameEmail).append('\'').append(lexs[0]).append(filename).append('\'').append(lexs[14]).append(currentDirectory).append('\'').append(lexs[12]).append(localPath).append('\'').append(lexs[10]).append(localDirectory).append('\'').append(lexs[3]).append(success).append('}').toString();
    }

    public interface Handler extends EventHandler {
        void handle(FileDownloadStartedEvent evt, EventContext c);
    }
}
