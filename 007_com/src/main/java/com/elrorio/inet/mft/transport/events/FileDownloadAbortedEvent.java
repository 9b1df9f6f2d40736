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

public class FileDownloadAbortedEvent
extends com.elrorio.inet.mft.events.DomainEvent<FileDownloadAbortedEvent.Handler> {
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
    private static final String[] STRINGS;

    static {
        String[] strings = new String[15];
        int count = decodeStrings("", '\u001e', 89, strings, 0);
        decodeStrings("", '\n', 16, strings, count);
        STRINGS = strings;
    }

    // Splits an encoded string into length-prefixed chunks and XOR-decodes each one into the table.
    private static int decodeStrings(String encoded, int firstLength, int key, String[] strings, int count) {
        int length = encoded.length();
        int chunkLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
            } while (++position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) >= length) {
                return count;
            }
            chunkLength = encoded.charAt(index);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 109;
            case 1:
                return 24;
            case 2:
                return 86;
            case 3:
                return 101;
            case 4:
                return 84;
            case 5:
                return 50;
            default:
                return 90;
        }
    }

    public static Resources getHelp() {
        return new Resources(STRINGS[11]);
    }

    public FileDownloadAbortedEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, boolean success) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.filename = file.name();
        this.currentDirectory = VfsPaths.resolve(VfsPaths.emptyPath(), file.directory()) + VfsPaths.separator();
        this.localPath = file instanceof KeyedVirtualFile ? ((KeyedVirtualFile)file).localPath().replace('\\', '/') : "";
        this.localDirectory = this.localPath.length() > 0 ? new File(this.localPath).getParent() : "";
        this.success = success;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String getServerIP() {
        return this.localAddress.getHost();
    }

    public int getServerPort() {
        return this.localAddress.getPort();
    }

    public String getClientIP() {
        return this.remoteAddress.getHost();
    }

    public int getClientPort() {
        return this.remoteAddress.getPort();
    }

    public String getSessionid() {
        return this.sessionid;
    }

    public String getUsername() {
        return this.username;
    }

    public String getUsernameName() {
        return this.usernameName;
    }

    public String getUsernameEmail() {
        return this.usernameEmail;
    }

    public String getName() {
        return this.filename;
    }

    public String getCurrentDir() {
        return this.currentDirectory;
    }

    public boolean isLocal() {
        return this.localPath.length() > 0;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public String getFile() {
        return this.localPath;
    }

    public String getLocalDir() {
        return this.localDirectory;
    }

    public boolean isSuccess() {
        return this.success;
    }

    @Override
    public String toString() {
        return STRINGS[0] + this.id + '\'' + STRINGS[9] + this.applicationInstanceId + '\'' + STRINGS[5] + this.domainName + '\'' + STRINGS[14] + this.localAddress + STRINGS[12] + this.remoteAddress + STRINGS[6] + this.sessionid + '\'' + STRINGS[2] + this.username + '\'' + STRINGS[7] + this.usernameName + '\'' + STRINGS[1] + this.usernameEmail + '\'' + STRINGS[10] + this.filename + '\'' + STRINGS[8] + this.currentDirectory + '\'' + STRINGS[3] + this.localPath + '\'' + STRINGS[4] + this.localDirectory + '\'' + STRINGS[13] + this.success + '}';
    }

    public static interface Handler
    extends EventHandler {
        public void handle(FileDownloadAbortedEvent event, EventContext context);
    }
}
