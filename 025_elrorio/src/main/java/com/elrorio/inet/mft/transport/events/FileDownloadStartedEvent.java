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

public class FileDownloadStartedEvent extends DomainEvent<FileDownloadStartedEvent.Handler> {

    // region Fields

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

    // Decodes the length-prefixed, XOR-masked label strings used by getHelp and toString
    static {
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u000e';
        int index = -1;
        int key = 52;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 69;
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
            chunkLength = '\r';
            index = -1;
            key = 92;
        }
        labels = decoded;
    }

    // endregion


    // region Methods

    public static Resources getHelp() {
        return new Resources(FileDownloadStartedEvent.labels[15]);
    }

    public FileDownloadStartedEvent(String domainName, TransportAddress localAddress, TransportAddress remoteAddress,
                                    String sessionId, Account account, VirtualFile file, boolean success) {
        super(domainName);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionId;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.filename = file.getName();
        this.currentDirectory = PathUtils.normalize(file.getPath()) + PathUtils.separator();
        this.localPath = file instanceof DlpAwareItem ? ((DlpAwareItem) file).getLocalPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.success = success;
    }

    @Override public void accept(Handler handler, EventContext context) {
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

    @Override public String toString() {
        return new StringBuilder()
                .append(labels[2]).append(id).append('\'')
                .append(labels[9]).append(applicationInstanceId).append('\'')
                .append(labels[0]).append(domainName).append('\'')
                .append(labels[8]).append(calendar)
                .append(labels[10]).append(localAddress)
                .append(labels[12]).append(remoteAddress)
                .append(labels[7]).append(sessionid).append('\'')
                .append(labels[13]).append(username).append('\'')
                .append(labels[5]).append(usernameName).append('\'')
                .append(labels[4]).append(usernameEmail).append('\'')
                .append(labels[3]).append(filename).append('\'')
                .append(labels[1]).append(currentDirectory).append('\'')
                .append(labels[14]).append(localPath).append('\'')
                .append(labels[11]).append(localDirectory).append('\'')
                .append(labels[6]).append(success)
                .append('}').toString();
    }

    public interface Handler extends EventHandler {
        void handle(FileDownloadStartedEvent event, EventContext metaData);
    }

    // endregion



}
