package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Resources;
import com.elrorio.util.EventHandler2;
import com.elrorio.util.EventBus;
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
        // two encoded blocks of length-prefixed chunks, each decoded with its own key
        String[] strings = new String[16];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0010';
        int key = 110;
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
            chunkLength = '\r';
            key = 2;
            index = -1;
        }
        labels = strings;
    }

    public interface Handler extends EventHandler2 {
        void handle(FileDownloadStartedEvent fileDownloadStartedEvent, EventBus eventBus);
    }

    public static Resources getHelp() {
        return new Resources(labels[6]);
    }

    public FileDownloadStartedEvent(
        String id,
        TransportAddress localAddress,
        TransportAddress remoteAddress,
        String sessionid,
        Account account,
        VirtualFile file,
        boolean success
    ) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.filename = file.getName();
        this.currentDirectory = VfsPaths.parent(file.getPath()) + VfsPaths.separator();
        this.localPath = (file instanceof LocalVirtualFile) ? (((LocalVirtualFile) file).getAbsolutePath()).replace('\\', '/') : "";
        this.localDirectory = (localPath.length() > 0) ? new File(this.localPath).getParent() : "";
        this.success = success;
    }

    @Override
    public void accept(Handler handler, EventBus eventBus) {
        handler.handle(this, eventBus);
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

        return labels[8] + id + '\'' +
                labels[10] + applicationInstanceId + '\'' +
                labels[11] + domainName + '\'' +
                labels[5] + calendar +
                labels[3] + localAddress +
                labels[0] + remoteAddress +
                labels[14] + sessionid + '\'' +
                labels[15] + username + '\'' +
                labels[4] + usernameName + '\'' +
                labels[9] + usernameEmail + '\'' +
                labels[12] + filename + '\'' +
                labels[2] + currentDirectory + '\'' +
                labels[7] + localPath + '\'' +
                labels[1] + localDirectory + '\'' +
                labels[13] + success +
                '}';
    }

    // XORs each character with the key and a 7-step mask cycle
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
