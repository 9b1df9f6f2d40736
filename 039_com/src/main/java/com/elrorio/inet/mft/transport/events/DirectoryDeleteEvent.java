package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.LocalVfsEntry;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.EventHandler;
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
    private static final String[] strings;

    // Decodes the string table used by getHelp and toString.
    static {
        String[] decoded = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\f';
        int offset = -1;
        outer: while (true) {
            int key = 110;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int section = -1;
            while (true) {
                int currentSection = section;
                int sectionCopy = section;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyValue = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = keyValue;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int limitSnapshot = limit;
                            switch (currentSection) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0014';
                                    offset = -1;
                                    break;
                            }
                            key = 72;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            section = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int keyBase = keyValue;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] targetChars = target;
                        int slot = position;
                        int keyPart = keyBase;
                        char original = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 92;
                                break;
                            case 1:
                                mask = 37;
                                break;
                            case 2:
                                mask = 125;
                                break;
                            case 3:
                                mask = 45;
                                break;
                            case 4:
                                mask = 76;
                                break;
                            case 5:
                                mask = 114;
                                break;
                            default:
                                mask = 42;
                                break;
                        }
                        targetChars[slot] = (char) (original ^ (keyPart ^ mask));
                        index++;
                        if (keyValue != 0) {
                            pending = 1;
                            break;
                        }
                        keyBase = keyValue;
                        target = buffer;
                        position = keyValue;
                    }
                }
            }
        }
    }

    public static Resources getHelp() {
        return new Resources(strings[10]);
    }

    public DirectoryDeleteEvent(String id, TransportAddress localAddr, TransportAddress remoteAddr, String sessionid,
            Account account, VirtualFile file, boolean success) {
        super(id);
        this.localAddress = localAddr;
        this.remoteAddress = remoteAddr;
        this.sessionid = sessionid;

        Parameters.assertNotNull(account);
        this.account = account;
        this.username = account.getLogin();
        this.usernameName = account.getUsername();
        this.usernameEmail = account.getEmailAddress();
        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = PathUtils.normalize(file.getPath()) + PathUtils.getSeparatorString();
        this.localPath = (file instanceof LocalVfsEntry) ? ((LocalVfsEntry) file).getFilePath().replace('\\', '/') : "";
        this.localDirectory = this.localPath.length() > 0 ? new File(this.localPath).getParent() : "";
        this.success = success;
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

    public String getLocalDir() {
        return this.localDirectory;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public VirtualFile file() {
        return this.file;
    }

    public Account account() {
        return this.account;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return strings[3] + this.id + '\'' + strings[8] + this.applicationInstanceId + '\'' + strings[7] + this.domainName
                + '\'' + strings[13] + this.calendar + strings[9] + this.localAddress + strings[2] + this.remoteAddress
                + strings[1] + this.sessionid + '\'' + strings[12] + this.username + '\'' + strings[15] + this.usernameName
                + '\'' + strings[11] + this.usernameEmail + '\'' + strings[0] + this.filename + '\'' + strings[14]
                + this.currentDirectory + '\'' + strings[5] + this.localPath + '\'' + strings[6] + this.localDirectory + '\''
                + strings[4] + this.success + '}';
    }

    public interface Handler extends EventHandler {
        void handle(DirectoryDeleteEvent event, EventContext context);
    }
}
