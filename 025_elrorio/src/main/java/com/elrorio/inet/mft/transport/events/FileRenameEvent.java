package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DlpAwareItem;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class FileRenameEvent extends DomainEvent<FileRenameEvent.Handler> {

    // region Fields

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

    private transient VirtualFile destination;
    private String newName;
    private String newDirectory;
    private String newLocalPath;
    private String newLocalDirectory;

    private boolean success;

    private static final String[] labels;

    // Decodes the length-prefixed, XOR-masked label strings used by getHelp and toString
    static {
        String[] decoded = new String[22];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u000f';
        int index = -1;
        int key = 1;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 102;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u000b';
            index = -1;
            key = 52;
        }
        labels = decoded;
    }

    // endregion



    // region Methods

    public static Resources getHelp() {
        return new Resources(labels[9]);
    }

    public FileRenameEvent(String domainName, TransportAddress localAddress, TransportAddress remoteAddress,
                           String sessionId, Account account, VirtualFile file, VirtualFile destination,
                           boolean success) {
        super(domainName);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionId;
        this.account = account;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = PathUtils.normalize(file.getPath()) + PathUtils.separator();
        this.localPath = file instanceof DlpAwareItem ? ((DlpAwareItem) file).getLocalPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";

        this.destination = destination;
        this.newName = destination.getName();
        this.newDirectory = PathUtils.normalize(destination.getPath()) + PathUtils.separator();
        this.newLocalPath = destination instanceof DlpAwareItem ? ((DlpAwareItem) destination).getLocalPath().replace('\\', '/') : "";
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

    public VirtualFile file() {
        return file;
    }

    public VirtualFile destination() {
        return destination;
    }

    public Account account() {
        return account;
    }

    @Override public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override public String toString() {
        String marker = FileUploadEvent.getMarker();
        String result = new StringBuilder()
                .append(labels[15]).append(id).append('\'')
                .append(labels[12]).append(applicationInstanceId).append('\'')
                .append(labels[10]).append(domainName).append('\'')
                .append(labels[19]).append(calendar)
                .append(labels[0]).append(localAddress)
                .append(labels[3]).append(remoteAddress)
                .append(labels[4]).append(sessionid).append('\'')
                .append(labels[1]).append(username).append('\'')
                .append(labels[8]).append(usernameName).append('\'')
                .append(labels[17]).append(usernameEmail).append('\'')
                .append(labels[13]).append(file)
                .append(labels[18]).append(filename).append('\'')
                .append(labels[6]).append(currentDirectory).append('\'')
                .append(labels[11]).append(localPath).append('\'')
                .append(labels[7]).append(localDirectory).append('\'')
                .append(labels[16]).append(destination)
                .append(labels[20]).append(newName).append('\'')
                .append(labels[5]).append(newDirectory).append('\'')
                .append(labels[21]).append(newLocalPath).append('\'')
                .append(labels[14]).append(newLocalDirectory).append('\'')
                .append(labels[2]).append(success)
                .append('}').toString();
        if (marker == null) {
            Parameters.setMarkers(new String[3]);
        }
        return result;
    }

    public interface Handler extends EventHandler {
        void handle(FileRenameEvent event, EventContext metaData);
    }

    // endregion
}
