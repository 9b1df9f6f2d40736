package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.inet.vfs.LocalVfsFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class FileRenameEvent extends DomainEvent<FileRenameEvent.Handler> {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private String sessionid;
    private transient Account account;
    private String username;
    private String usernameName;
    private String usernameEmail;

    private transient FileSystem2 file;
    private String filename;
    private String currentDirectory;
    private String localPath;
    private String localDirectory;

    private transient FileSystem2 destination;
    private String newName;
    private String newDirectory;
    private String newLocalPath;
    private String newLocalDirectory;

    private boolean success;
    private static final String[] labels;

    static {
        // Decodes the obfuscated string table; every chunk after the first is preceded by its length.
        String[] decoded = new String[21];
        int count = 0;
        String[] sources = {"", ""};
        int[] firstLengths = {10, 13};
        int[] keys = {55, 30};
        int[] masks = {70, 93, 73, 58, 88, 102, 71};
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
        return new Resources(labels[16]);
    }

    public FileRenameEvent(String id,
                           TransportAddress localAddress,
                           TransportAddress remoteAddress,
                           String sessionid,
                           Account account,
                           FileSystem2 file,
                           FileSystem2 destination,
                           boolean success) {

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
        this.currentDirectory = VfsPaths.normalizePath(file.getPath()) + VfsPaths.separator();
        this.localPath = file instanceof LocalVfsFile ? ((LocalVfsFile) file).getLocalPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";

        this.destination = destination;
        this.newName = destination.getName();
        this.newDirectory = VfsPaths.normalizePath(destination.getPath()) + VfsPaths.separator();
        this.newLocalPath = destination instanceof LocalVfsFile ? ((LocalVfsFile) destination).getLocalPath().replace('\\', '/') : "";
        this.newLocalDirectory = newLocalPath.length() > 0 ? new File(newLocalPath).getParent() : "";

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

    public String getNewName() {
        return newName;
    }

    public String getNewDir() {
        return newDirectory;
    }

    public String getNewLocalPath() {
        return newLocalPath;
    }

    public String getNewFile() {
        return newLocalPath;
    }

    public String getNewLocalDir() {
        return newLocalDirectory;
    }

    public boolean isSuccess() {
        return success;
    }

    public FileSystem2 file() {
        return file;
    }

    public FileSystem2 destination() {
        return destination;
    }

    public Account account() {
        return account;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        int i = FileUploadEvent.getDecodeKey();
        StringBuilder stringBuilder = new StringBuilder();
        String[] strings = labels;
        String label = stringBuilder.append(strings[7]).append(id).append('\'').append(strings[13]).
                append(applicationInstanceId).append('\'').append(strings[5]).append(domainName).
                append('\'').append(strings[8]).append(localAddress).append(strings[2]).append(remoteAddress).
                append(strings[19]).append(sessionid).append('\'').append(strings[17]).append(username).
                append('\'').append(strings[10]).append(usernameName).append('\'').append(strings[18]).
                append(usernameEmail).append('\'').append(strings[20]).append(file).append(strings[3]).
                append(filename).append('\'').append(strings[14]).append(currentDirectory).append('\'').
                append(strings[1]).append(localPath).append('\'').append(strings[11]).append(localDirectory).
                append('\'').append(strings[9]).append(destination).append(strings[12]).append(newName).
                append('\'').append(strings[4]).append(newDirectory).append('\'').append(strings[6]).
                append(newLocalPath).append('\'').append(strings[15]).append(newLocalDirectory).append('\'').
                append(strings[0]).append(success).append('}').toString();
        if (i != 0) {
            int j = Parameters.getCounter();
            j = j + 1;
            Parameters.setCounter(j);
        }
        return label;
    }

    public interface Handler extends EventHandler {
        void handle(FileRenameEvent event, EventContext context);
    }
}
