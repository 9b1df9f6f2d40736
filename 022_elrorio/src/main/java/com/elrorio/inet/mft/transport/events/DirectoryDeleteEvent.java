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

public class DirectoryDeleteEvent extends DomainEvent<DirectoryDeleteEvent.Handler> {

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
    private boolean success;

    private static final String[] displayLabels;
    static {
        // Decodes the label strings from two encoded blocks, each holding length-prefixed chunks
        String[] labels = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        int chunkLength = 14;
        int position = -1;
        int key = 85;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = 17;
            position = -1;
            key = 98;
            secondBlock = true;
        }
        displayLabels = labels;
    }

    public static Resources getHelp() {
        return new Resources(displayLabels[10]);
    }

    public DirectoryDeleteEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, boolean success) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        Parameters.assertNotNull(account);
        this.account = account;
        this.username = account.getLogin();
        this.usernameName = account.getUsername();
        this.usernameEmail = account.getEmailAddress();
        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = VfsPaths.parent(file.getPath()) + VfsPaths.separator();
        this.localPath = file instanceof LocalVirtualFile?((LocalVirtualFile) file).getAbsolutePath().replace('\\', '/'):"";
        this.localDirectory = (localPath.length() > 0)?new File(localPath).getParent():"";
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

    public String getLocalDir() {
        return localDirectory;
    }

    public boolean isSuccess() {
        return success;
    }

    public VirtualFile file() {
        return file;
    }

    public Account account() {
        return account;
    }

    @Override
    public void accept(Handler consumer, EventBus bus) {
        consumer.handle(this, bus);
    }

    @Override
    public String toString() {
        return displayLabels[15] +
               id + '\'' +
               displayLabels[8] + applicationInstanceId + '\'' +
               displayLabels[0] + domainName + '\'' +
               displayLabels[6] + calendar +
               displayLabels[3] + localAddress +
               displayLabels[7] + remoteAddress +
               displayLabels[1] + sessionid + '\'' +
               displayLabels[11] + username + '\'' +
               displayLabels[12] + usernameName + '\'' +
               displayLabels[14] + usernameEmail + '\'' +
               displayLabels[2] + filename + '\'' +
               displayLabels[9] + currentDirectory + '\'' +
               displayLabels[5] + localPath + '\'' +
               displayLabels[13] + localDirectory + '\'' +
               displayLabels[4] + success +
               '}';
    }

    public interface Handler extends EventHandler2 {

        void handle(DirectoryDeleteEvent event, EventBus bus);
    }
}
