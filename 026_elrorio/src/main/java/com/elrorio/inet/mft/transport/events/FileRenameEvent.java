package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.EventHandler;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class FileRenameEvent extends DomainEvent<FileRenameEvent.Handler> {

    private String sessionid;
    private String username;
    private String usernameName;
    private String usernameEmail;
    private String filename;
    private String currentDirectory;
    private String localPath;
    private String localDirectory;
    private String newName;
    private String newDirectory;
    private String newLocalPath;
    private String newLocalDirectory;
    private boolean success;
    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private transient VirtualFile file;
    private transient Account account;
    private transient VirtualFile destination;

    private static final String[] labels;

    // Decodes the label strings used by getHelp() and toString().
    static {
        String[] strings = new String[21];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\f';
        int index = -1;
        int key = 49;
        boolean secondPart = false;
        while (true) {
            String chunk = encoded.substring(++index, index + chunkLength);
            char[] chars = chunk.toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 116;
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
            chunkLength = '\u0010';
            index = -1;
            key = 120;
            secondPart = true;
        }
        labels = strings;
    }

    public static Resources getHelp() {
        return new Resources(labels[12]);
    }

    public FileRenameEvent(String domainName, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, VirtualFile destination, boolean success) {
        super(domainName);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.account = account;
        this.username = (account != null ? account.getLogin() : "");
        this.usernameName = (account != null ? account.getUsername() : "");
        this.usernameEmail = (account != null ? account.getEmailAddress() : "");
        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = (VirtualFiles.pathOf(file.getOwner()) + VirtualFiles.separator());
        this.localPath = ((file instanceof LocalVirtualFile) ? ((LocalVirtualFile) file).getPhysicalPath().replace('\\', '/') : "");
        this.localDirectory = (this.localPath.length() > 0 ? new File(this.localPath).getParent() : "");
        this.destination = destination;
        this.newName = destination.getName();
        this.newDirectory = (VirtualFiles.pathOf(destination.getOwner()) + VirtualFiles.separator());
        this.newLocalPath = ((destination instanceof LocalVirtualFile) ? ((LocalVirtualFile) destination).getPhysicalPath().replace('\\', '/') : "");
        this.newLocalDirectory = (this.newLocalPath.length() > 0 ? new File(this.newLocalPath).getParent() : "");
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

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        boolean notInitialized = FileUploadEvent.isNotInitialized();
        String result = labels[20] + id + '\'' + labels[2] + applicationInstanceId + '\'' + labels[1] + domainName + '\'' + labels[17] + localAddress + labels[3] + remoteAddress + labels[15] + sessionid + '\'' + labels[11] + username + '\'' + labels[8] + usernameName + '\'' + labels[10] + usernameEmail + '\'' + labels[18] + file + labels[0] + filename + '\'' + labels[13] + currentDirectory + '\'' + labels[14] + localPath + '\'' + labels[4] + localDirectory + '\'' + labels[16] + destination + labels[9] + newName + '\'' + labels[19] + newDirectory + '\'' + labels[5] + newLocalPath + '\'' + labels[6] + newLocalDirectory + '\'' + labels[7] + success + '}';
        if (notInitialized) {
            Parameters.update(new String[4]);
        }
        return result;
    }

    public interface Handler extends EventHandler {
        void handle(FileRenameEvent event, EventContext context);
    }

}
