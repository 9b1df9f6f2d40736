package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.EventContext;
import com.elrorio.util.Resources;
import com.elrorio.util.EventHandler;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class FileUploadAbortedEvent extends DomainEvent<FileUploadAbortedEvent.Handler> {

    private String sessionid;
    private String username;
    private String usernameName;
    private String usernameEmail;
    private String filename;
    private String currentDirectory;
    private String localPath;
    private String localDirectory;
    private boolean success;
    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private static final String[] labels;

    // Decodes the label strings used by getHelp() and toString().
    static {
        String[] strings = new String[15];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\n';
        int index = -1;
        int key = 14;
        boolean secondPart = false;
        while (true) {
            String chunk = encoded.substring(++index, index + chunkLength);
            char[] chars = chunk.toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0014';
            index = -1;
            key = 84;
            secondPart = true;
        }
        labels = strings;
    }

    public static Resources getHelp() {
        return new Resources(labels[11]);
    }

    public FileUploadAbortedEvent(String domainName, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, boolean success) {
        super(domainName);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = (account != null ? account.getLogin() : "");
        this.usernameName = (account != null ? account.getUsername() : "");
        this.usernameEmail = (account != null ? account.getEmailAddress() : "");
        this.filename = file.getName();
        this.currentDirectory = (VirtualFiles.pathOf(file.getOwner()) + VirtualFiles.separator());
        this.localPath = ((file instanceof LocalVirtualFile) ? ((LocalVirtualFile) file).getPhysicalPath().replace('\\', '/') : "");
        this.localDirectory = (this.localPath.length() > 0 ? new File(this.localPath).getParent() : "");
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
        return labels[4] + id + '\'' + labels[2] + applicationInstanceId + '\'' + labels[9] + domainName + '\'' + labels[14] + localAddress + labels[7] + remoteAddress + labels[10] + sessionid + '\'' + labels[3] + username + '\'' + labels[8] + usernameName + '\'' + labels[12] + usernameEmail + '\'' + labels[1] + filename + '\'' + labels[13] + currentDirectory + '\'' + labels[6] + localPath + '\'' + labels[5] + localDirectory + '\'' + labels[0] + success + '}';
    }

    public interface Handler extends EventHandler {
        void handle(FileUploadAbortedEvent event, EventContext context);
    }

}
