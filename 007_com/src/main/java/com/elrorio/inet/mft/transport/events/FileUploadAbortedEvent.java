package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.KeyedVirtualFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class FileUploadAbortedEvent extends DomainEvent<FileUploadAbortedEvent.Handler> {

    public static Resources getHelp() {
        return new Resources(eventLabels[9]);
    }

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

    private static final String[] eventLabels;

    static {
        // Decodes the labels from two encoded blocks; each block is a series of
        // length-prefixed chunks XOR-ed with the block key and a rotating mask.
        String[] labels = new String[15];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = '\u0010';
        int key = 100;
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
                        mask = 111;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 53;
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
            chunkLength = '\f';
            key = 58;
            position = -1;
        }
        eventLabels = labels;
    }

    public FileUploadAbortedEvent(String eventId, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, boolean success) {
        super(eventId);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        username = (account != null) ? account.getLogin() : "";
        usernameName = (account != null) ? account.getUsername() : "";
        usernameEmail = (account != null) ? account.getEmailAddress() : "";
        filename = file.getName();
        currentDirectory = VfsPaths.resolve(VfsPaths.emptyPath(), file.getParentPath()) + VfsPaths.separator();
        localPath = (file instanceof KeyedVirtualFile) ? ((KeyedVirtualFile)file).getLocalPath().replace('\\', '/') : "";
        localDirectory = (localPath.length() > 0) ? new File(localPath).getParent() : "";
        this.success = success;
    }

    @Override
    public void accept(Handler handler, EventContext ctx) {
        handler.handle(this, ctx);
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
        return new StringBuilder().append(eventLabels[6]).append(id).append('\'').append(eventLabels[3]).append(applicationInstanceId).append('\'').append(eventLabels[7]).append(domainName).append('\'').append(eventLabels[14]).append(localAddress).append(eventLabels[0]).append(remoteAddress).append(eventLabels[8]).append(sessionid).append('\'').append(eventLabels[13]).append(username).append('\'').append(eventLabels[5]).append(usernameName).append('\'').append(eventLabels[10]).append(usernameEmail).append('\'').append(eventLabels[4]).append(filename).append('\'').append(eventLabels[1]).append(currentDirectory).append('\'').append(eventLabels[2]).append(localPath).append('\'').append(eventLabels[12]).append(localDirectory).append('\'').append(eventLabels[11]).append(success).append('}').toString();
    }

    public static interface Handler extends EventHandler {
        void handle(FileUploadAbortedEvent event, EventContext context);
    }
}
