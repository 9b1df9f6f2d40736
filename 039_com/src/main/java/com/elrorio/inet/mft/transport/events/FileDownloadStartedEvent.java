package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalVfsEntry;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Resources;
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
    private static final String[] stringTable;

    // Decodes the string table used by getHelp() and toString().
    static {
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0012';
        int offset = -1;
        outer: while (true) {
            int key = 123;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int savedMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int seed = key;
                int finished;
                if (charCount <= 1) {
                    finished = 0;
                } else {
                    finished = 1;
                }
                while (true) {
                    if (finished != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int seedCopy = seed;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    stringTable = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\r';
                                    offset = -1;
                                    break;
                            }
                            key = 111;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        finished = 0;
                        continue;
                    }
                    int keyCopy = seed;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] targetRef = target;
                        int positionRef = position;
                        int keyValue = keyCopy;
                        char ch = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 32;
                                break;
                            case 1:
                                mask = 17;
                                break;
                            case 2:
                                mask = 96;
                                break;
                            case 3:
                                mask = 85;
                                break;
                            case 4:
                                mask = 8;
                                break;
                            case 5:
                                mask = 43;
                                break;
                            default:
                                mask = 75;
                                break;
                        }
                        targetRef[positionRef] = (char) (ch ^ (keyValue ^ mask));
                        index++;
                        if (seed != 0) {
                            finished = 1;
                            break;
                        }
                        keyCopy = seed;
                        target = buffer;
                        position = seed;
                    }
                }
            }
        }
    }

    public static Resources getHelp() { return new Resources(
            stringTable[1]
    ); }

    public FileDownloadStartedEvent(String id, TransportAddress localAddress,
                                    TransportAddress remoteAddress, String sessionid, Account account,
                                    VirtualFile file, boolean success) {
        super(id);

        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;

        this.username = (account!=null) ? account.getLogin() : "";
        this.usernameName = (account!=null) ? account.getUsername() : "";
        this.usernameEmail = (account!=null) ? account.getEmailAddress() : "";

        this.filename = file.getName();
        this.currentDirectory = PathUtils.normalize(file.getPath()) + PathUtils.getSeparatorString();

        this.localPath = (file instanceof LocalVfsEntry) ?
                         ( (LocalVfsEntry) file).getAbsolutePath().replace('\\', '/') : "";
        this.localDirectory = (localPath.length() > 0) ?
                              new File(localPath).getParent() : "";

        this.success = success;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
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

    public boolean isLocal() { return localPath.length() > 0; }
    public String getLocalPath() { return localPath; }
    public String getFile() { return localPath; }
    public String getLocalDir() { return localDirectory; }

    public boolean isSuccess() { return success; }

    public interface Handler extends EventHandler {
        public void handle(FileDownloadStartedEvent event, EventContext context);
    }

    @Override
    public String toString() {
        return new StringBuilder().append( stringTable[2] )
                .append(id).append( '\'' ).append( stringTable[4] )
                .append(applicationInstanceId).append( '\'' ).append( stringTable[10] )
                .append(domainName).append( '\'' ).append( stringTable[5] )
                .append(calendar)
                .append( stringTable[7] ).append(localAddress).append( stringTable[12] )
                .append(remoteAddress).append( stringTable[14] ).append(sessionid).append( '\'' )
                .append( stringTable[3] ).append(username).append( '\'' ).append( stringTable[11] )
                .append(usernameName).append( '\'' ).append( stringTable[9] ).append(usernameEmail)
                .append( '\'' ).append( stringTable[8] ).append(filename).append( '\'' )
                .append( stringTable[6] ).append(currentDirectory).append( '\'' )
                .append( stringTable[15] ).append(localPath).append( '\'' ).append( stringTable[0] )
                .append(localDirectory).append( '\'' ).append( stringTable[13] ).append(success)
                .append( '}' ).toString();
    }

}
