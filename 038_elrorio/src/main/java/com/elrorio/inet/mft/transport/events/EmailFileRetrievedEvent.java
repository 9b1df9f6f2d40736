package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.inet.vfs.LocalVfsFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class EmailFileRetrievedEvent extends DomainEvent<EmailFileRetrievedEvent.Handler> {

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

    public static Resources getHelp() {
        return new Resources(lookupStrings[16]);
    }
    
    public EmailFileRetrievedEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress,
                              String sessionid, Account account, FileSystem2 i_file, long bytes, String recipient)
    {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account == null ? "" : account.getLogin();
        this.usernameName = account == null ? "" : account.getUsername();
        this.usernameEmail = account == null ? "" : account.getEmailAddress();
        this.filename = i_file.getName();
        this.currentDirectory = VfsPaths.format(i_file.getParentPath()) + VfsPaths.separator();
        this.localPath = i_file instanceof LocalVfsFile ? ((LocalVfsFile)i_file).getLocalPath().replace('\\', '/')
                                                                    : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.bytes = bytes;
        this.bytes = bytes;
        this.recipient = recipient;
        this.success = true;
    }

    @Override
    public void accept(Handler i_handler, EventContext i_ctx) {
        i_handler.handle(this, i_ctx);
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
        String[] strings = lookupStrings;
        return (new StringBuilder()).append(strings[10]).append(this.id).append('\'').append(strings[7]).append(this.applicationInstanceId).append('\'').append(strings[13]).append(this.domainName).append('\'').append(strings[6]).append(this.localAddress).append(strings[9]).append(this.remoteAddress).append(strings[14]).append(this.sessionid).append('\'').append(strings[1]).append(this.username).append('\'').append(strings[2]).append(this.usernameName).append('\'').append(strings[4]).append(this.usernameEmail).append('\'').append(strings[3]).append(this.filename).append('\'').append(strings[5]).append(this.currentDirectory).append('\'').append(strings[12]).append(this.localPath).append('\'').append(strings[11]).append(this.localDirectory).append('\'').append(strings[8]).append(this.bytes).append(strings[15]).append(this.recipient).append('\'').append(strings[0]).append(this.success).append('}').toString();
    }
    
    public interface Handler extends EventHandler {
        void handle(EmailFileRetrievedEvent i_event, EventContext i_ctx);
    }
    private static final String[] lookupStrings;

    // Decodes the lookup strings used by getHelp() and toString().
    static {
        String[] strings = new String[17];
        int i = 0;
        String str = "";
        int length = str.length();
        int chunkLength = '\n';
        int j = -1;
        int key = 31;
        boolean secondBlock = false;
        while (true) {
            j++;
            char[] encryptedChars = str.substring(j, j + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                encryptedChars[k] = (char) (encryptedChars[k] ^ (key ^ mask));
            } while (++k < encryptedChars.length);
            strings[i++] = (new String(encryptedChars)).intern();
            j += chunkLength;
            if (j < length) {
                chunkLength = str.charAt(j);
                continue;
            }
            if (secondBlock) {
                break;
            }
            str = "";
            length = str.length();
            chunkLength = '\r';
            j = -1;
            key = 18;
            secondBlock = true;
        }
        lookupStrings = strings;
    }
}
