package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.inet.vfs.LocalVfsFile;
import com.elrorio.inet.vfs.VfsPaths;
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

    static {
        // Decodes the obfuscated string table; every chunk after the first is preceded by its length.
        String[] decoded = new String[15];
        int count = 0;
        String[] sources = {"", ""};
        int[] firstLengths = {16, 12};
        int[] keys = {77, 58};
        int[] masks = {42, 110, 59, 61, 53, 55, 28};
        for (int part = 0; part < sources.length; part++) {
            String source = sources[part];
            int chunkLength = firstLengths[part];
            int position = 0;
            while (true) {
                char[] chars = source.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[part] ^ masks[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= source.length()) {
                    break;
                }
                chunkLength = source.charAt(position);
                position++;
            }
        }
        labels = decoded;
    }

    public static Resources getHelp() {
        return new Resources(labels[6]);
    }

    public FileDownloadStartedEvent(String id,
                                    TransportAddress localAddress,
                                    TransportAddress remoteAddress,
                                    String sessionId,
                                    Account account,
                                    FileSystem2 file,
                                    boolean success) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionId;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.filename = file.getName();
        this.currentDirectory = VfsPaths.normalizePath(file.getPath()) + VfsPaths.separator();
        this.localPath = file instanceof LocalVfsFile ? ((LocalVfsFile) file).getLocalPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.success = success;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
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
        StringBuilder builder = new StringBuilder();
        String[] strings = labels;
        return builder.append(strings[10]).append(id).append('\'').append(strings[14]).append(applicationInstanceId).
                append('\'').append(strings[4]).append(domainName).append('\'').append(strings[2]).append(localAddress).
                append(strings[8]).append(remoteAddress).append(strings[9]).append(sessionid).
                append('\'').append(strings[7]).append(username).append('\'').append(strings[0]).
                append(usernameName).append('\'').append(strings[12]).append(usernameEmail).append('\'').
                append(strings[13]).append(filename).append('\'').append(strings[3]).append(currentDirectory).
                append('\'').append(strings[5]).append(localPath).append('\'').append(strings[1]).
                append(localDirectory).append('\'').append(strings[11]).append(success).append('}').toString();
    }

    public interface Handler extends EventHandler {
        void handle(FileDownloadStartedEvent event, EventContext context);
    }
}
