package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.EventHandler2;
import com.elrorio.util.EventBus;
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

    static {
        // two encoded blocks of length-prefixed chunks, each decoded with its own key
        String[] strings = new String[22];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u000e';
        int key = 17;
        boolean secondPart = false;
        int index = -1;
        while (true) {
            index++;
            strings[count++] = decode(encoded.substring(index, index + chunkLength), key);
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0010';
            key = 73;
            index = -1;
        }
        labels = strings;
    }

    public interface Handler extends EventHandler2 {
        void handle(FileRenameEvent fileRenameEvent, EventBus eventBus);
    }

    public static Resources getHelp() {
        return new Resources(labels[9]);
    }

    public FileRenameEvent(
        String id,
        TransportAddress localAddress,
        TransportAddress remoteAddress,
        String sessionid,
        Account account,
        VirtualFile file,
        VirtualFile destination,
        boolean success
    ) {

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
        this.currentDirectory = VfsPaths.parent(file.getPath()) + VfsPaths.separator();
        this.localPath = (file instanceof LocalVirtualFile) ? (((LocalVirtualFile) file).getAbsolutePath())
                .replace('\\', '/') : "";
        this.localDirectory = (localPath.length() > 0) ? new File(this.localPath).getParent() : "";
        this.destination = destination;
        this.newName = destination.getName();
        this.newDirectory = VfsPaths.parent(destination.getPath()) + VfsPaths.separator();
        this.newLocalPath = (destination instanceof LocalVirtualFile) ? (((LocalVirtualFile)destination).getAbsolutePath())
                .replace('\\', '/') : "";
        this.newLocalDirectory = (newLocalPath.length() > 0) ?
                new File(this.newLocalPath).getParent() : "";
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
    public void accept(Handler handler, EventBus eventBus) {
        handler.handle(this, eventBus);
    }

    @Override
    public String toString() {

        boolean notInitialized = FileUploadEvent.isNotInitialized();

        String result = labels[18] + id + '\'' +
                labels[12] + applicationInstanceId + '\'' +
                labels[0] + domainName + '\'' +
                labels[15] + calendar +
                labels[14] + localAddress +
                labels[2] + remoteAddress +
                labels[16] + sessionid + '\'' +
                labels[13] + username + '\'' +
                labels[5] + usernameName + '\'' +
                labels[10] + usernameEmail + '\'' +
                labels[6] + file +
                labels[11] + filename + '\'' +
                labels[1] + currentDirectory + '\'' +
                labels[17] + localPath + '\'' +
                labels[4] + localDirectory + '\'' +
                labels[7] + destination +
                labels[19] + newName + '\'' +
                labels[3] + newDirectory + '\'' +
                labels[20] + newLocalPath + '\'' +
                labels[21] + newLocalDirectory + '\'' +
                labels[8] + success + '}';

        if (!notInitialized) {
            Parameters.setFlags(new int[4]);
        }

        return result;
    }

    // XORs each character with the key and a 7-step mask cycle
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
