package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.KeyedVirtualFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class FileRenameEvent extends DomainEvent<FileRenameEvent.Handler> {

    public static Resources getHelp() {
        return new Resources(eventLabels[7]);
    }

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

    private static final String[] eventLabels;

    static {
        // Decodes the labels from two encoded blocks; each block is a series of
        // length-prefixed chunks XOR-ed with the block key and a rotating mask.
        String[] labels = new String[21];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = '\r';
        int key = 103;
        int position = -1;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            labels[index++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0010';
            key = 53;
            position = -1;
        }
        eventLabels = labels;
    }

    public FileRenameEvent(String applicationInstanceId, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, VirtualFile destination, boolean success) {
        super(applicationInstanceId);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.account = account;
        username = (account != null) ? account.getLogin() : "";
        usernameName = (account != null) ? account.getUsername() : "";
        usernameEmail = (account != null) ? account.getEmailAddress() : "";
        this.file = file;
        filename = file.getName();
        currentDirectory = VfsPaths.resolve(VfsPaths.emptyPath(), file.getParentPath()) + VfsPaths.separator();
        localPath = (file instanceof KeyedVirtualFile) ? ((KeyedVirtualFile)file).getLocalPath().replace('\\', '/') : "";
        localDirectory = (localPath.length() > 0) ? new File(localPath).getParent() : "";
        this.destination =  destination;
        newName = destination.getName();
        newDirectory = VfsPaths.resolve(VfsPaths.emptyPath(), destination.getParentPath()) + VfsPaths.separator();
        newLocalPath = (destination instanceof KeyedVirtualFile) ? ((KeyedVirtualFile)destination).getLocalPath().replace('\\', '/') : "";
        newLocalDirectory = (newLocalPath.length() > 0) ? new File(newLocalPath).getParent() : "";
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
    public void accept(Handler handler, EventContext ctx) {
        handler.handle(this, ctx);
    }

    @Override
    public String toString() {
        Parameters[] parametersArray = FileUploadEvent.getParameters();
        int n = parametersArray != null ? 1 : 0;
        String string = new StringBuilder().append(eventLabels[9]).append(id).append('\'').append(eventLabels[13]).append(applicationInstanceId).append('\'').append(eventLabels[17]).append(domainName).append('\'').append(eventLabels[18]).append(localAddress).append(eventLabels[6]).append(remoteAddress).append(eventLabels[0]).append(sessionid).append('\'').append(eventLabels[16]).append(username).append('\'').append(eventLabels[1]).append(usernameName).append('\'').append(eventLabels[8]).append(usernameEmail).append('\'').append(eventLabels[3]).append(file).append(eventLabels[14]).append(filename).append('\'').append(eventLabels[12]).append(currentDirectory).append('\'').append(eventLabels[5]).append(localPath).append('\'').append(eventLabels[15]).append(localDirectory).append('\'').append(eventLabels[11]).append(destination).append(eventLabels[2]).append(newName).append('\'').append(eventLabels[4]).append(newDirectory).append('\'').append(eventLabels[19]).append(newLocalPath).append('\'').append(eventLabels[10]).append(newLocalDirectory).append('\'').append(eventLabels[20]).append(success).append('}').toString();
        if (n != 0) {
            Parameters.setEnabled(!Parameters.isEnabled());
        }
        return string;
    }

    public static interface Handler extends EventHandler {
        void handle(FileRenameEvent event, EventContext context);
    }
}
