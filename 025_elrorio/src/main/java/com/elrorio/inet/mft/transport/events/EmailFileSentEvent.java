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

    // Encoded text table, decoded once at class load.
    static {
        String[] decoded = new String[18];
        int count = decodeChunks("", 15, 89, decoded, 0);
        decodeChunks("", 17, 123, decoded, count);
        STRINGS = decoded;
    }

    // Each chunk is preceded by its length; the first length is given separately.
    private static int decodeChunks(String data, int firstLength, int key, String[] target, int count) {
        int offset = -1;
        int chunkLength = firstLength;
        while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            target[count++] = decode(chunk, key);
            offset += chunkLength;
            if (offset >= data.length()) {
                return count;
            }
            chunkLength = data.charAt(offset);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 73;
            case 1:
                return 32;
            case 2:
                return 52;
            case 3:
                return 115;
            case 4:
                return 93;
            case 5:
                return 81;
            default:
                return 3;
        }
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
        this.currentDirectory = PathUtils.normalize(file.getDirectory()) + PathUtils.separator();
        this.localPath = (file instanceof DlpAwareItem) ? ((DlpAwareItem)file).getPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0 ?
                new File(localPath).getParent() : "";
        this.bytes = bytes;
        this.bytes = bytes;
        this.recipient = recipient;
        this.success = true;
    }

    @Override
    public void accept(EmailFileSentEvent.Handler handler, EventContext context) {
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

    @Override
    public String toString() {
        return STRINGS[12] + id + '\'' +
                STRINGS[13] + applicationInstanceId + '\'' +
                STRINGS[6] + domainName + '\'' +
                STRINGS[5] + calendar +
                STRINGS[0] + localAddress +
                STRINGS[3] + remoteAddress +
                STRINGS[10] + sessionid + '\'' +
                STRINGS[9] + username + '\'' +
                STRINGS[11] + usernameName + '\'' +
                STRINGS[16] + usernameEmail + '\'' +
                STRINGS[8] + filename + '\'' +
                STRINGS[15] + currentDirectory + '\'' +
                STRINGS[14] + localPath + '\'' +
                STRINGS[4] + localDirectory + '\'' +
                STRINGS[17] + bytes +
                STRINGS[7] + recipient + '\'' +
                STRINGS[2] + success +
                '}';
    }

    public static Resources getHelp() {
        return new Resources(STRINGS[1]);
    }

    public interface Handler extends EventHandler {

        void handle(EmailFileSentEvent event, EventContext context);
    }
}
