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

public class EmailFileSentEvent extends DomainEvent<EmailFileSentEvent.Handler> {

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
    private long bytes;
    private String recipient;
    private boolean success;
    private static final String[] STRINGS;

    // Decodes the string table used by getHelp and toString.
    static {
        String[] strings = new String[18];
        int count = 0;
        int[] mask = {68, 75, 117, 4, 114, 108, 115};
        String encoded = "";
        int length = encoded.length();
        int chunkLength = '\b';
        int key = 122;
        int position = 0;
        boolean lastPart = false;
        while (true) {
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                position++;
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\f';
            key = 84;
            position = 0;
        }
        STRINGS = strings;
    }

    public static Resources getHelp() {
        return new Resources(STRINGS[6]);
    }

    public EmailFileSentEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, long bytes, String recipient) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.filename = file.getName();
        this.currentDirectory = VfsPaths.parent(file.getPath()) + VfsPaths.separator();
        this.localPath = file instanceof LocalVirtualFile ? ((LocalVirtualFile)file).getLocalPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.bytes = bytes;
        this.bytes = bytes;
        this.recipient = recipient;
        this.success = true;
    }

    @Override
    public void accept(Handler handler, EventBus bus) {
        handler.handle(this, bus);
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

    public String getFile() {
        return localPath;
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

    public long getBytes() {
        return bytes;
    }

    public String getRecipient() {
        return recipient;
    }

    public interface Handler extends EventHandler2 {
        void handle(EmailFileSentEvent event, EventBus bus);
    }

    @Override
    public String toString() {
        return STRINGS[1] + id + '\'' +
                STRINGS[9] + applicationInstanceId + '\'' +
                STRINGS[3] + domainName + '\'' +
                STRINGS[10] + calendar +
                STRINGS[14] + localAddress +
                STRINGS[17] + remoteAddress +
                STRINGS[7] + sessionid + '\'' +
                STRINGS[16] + username + '\'' +
                STRINGS[2] + usernameName + '\'' +
                STRINGS[11] + usernameEmail + '\'' +
                STRINGS[8] + filename + '\'' +
                STRINGS[15] + currentDirectory + '\'' +
                STRINGS[4] + localPath + '\'' +
                STRINGS[13] + localDirectory + '\'' +
                STRINGS[0] + bytes +
                STRINGS[12] + recipient + '\'' +
                STRINGS[5] + success +
                '}';
    }
}
