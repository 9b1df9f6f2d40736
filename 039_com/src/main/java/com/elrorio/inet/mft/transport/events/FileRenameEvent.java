package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalVfsEntry;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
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
    private static final String[] stringTable;

    // Decodes the string table used by getHelp() and toString().
    static {
        String[] decoded = new String[22];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '8';
        int offset = -1;
        outer: while (true) {
            int key = 112;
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
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0019';
                                    offset = -1;
                                    break;
                            }
                            key = 10;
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
                                mask = 71;
                                break;
                            case 1:
                                mask = 44;
                                break;
                            case 2:
                                mask = 96;
                                break;
                            case 3:
                                mask = 26;
                                break;
                            case 4:
                                mask = 87;
                                break;
                            case 5:
                                mask = 4;
                                break;
                            default:
                                mask = 112;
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
            stringTable[0]
    ); }

    public FileRenameEvent(String id, TransportAddress localAddress,
               TransportAddress remoteAddress, String sessionid, Account account,
               VirtualFile file, VirtualFile destination, boolean success) {
        super(id);

        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;

        this.account = account;
        this.username = (account!=null) ? account.getLogin() : "";
        this.usernameName = (account!=null) ? account.getUsername() : "";
        this.usernameEmail = (account!=null) ? account.getEmailAddress() : "";

        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = PathUtils.normalize(file.getPath())+ PathUtils.getSeparatorString();

        this.localPath = (file instanceof LocalVfsEntry) ?
                         ( (LocalVfsEntry) file).getAbsolutePath().replace('\\', '/') : "";
        this.localDirectory = (localPath.length() > 0) ?
                              new File(localPath).getParent() : "";

        this.destination = destination;
        this.newName = destination.getName();
        this.newDirectory = PathUtils.normalize(destination.getPath())+
                            PathUtils.getSeparatorString();

        this.newLocalPath = (destination instanceof LocalVfsEntry) ?
                            ( (LocalVfsEntry) destination).getAbsolutePath().replace('\\', '/') : "";
        this.newLocalDirectory = (newLocalPath.length() > 0) ?
                                 new File(newLocalPath).getParent() : "";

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

    public boolean isLocal() { return localPath.length() > 0; }
    public String getLocalPath() { return localPath; }
    public String getFile() { return localPath; }
    public String getLocalDir() { return localDirectory; }

    public String getNewName() {
        return newName;
    }
    public String getNewDir() {
        return newDirectory;
    }

    public String getNewLocalPath() { return newLocalPath; }
    public String getNewFile() { return newLocalPath; }
    public String getNewLocalDir() { return newLocalDirectory; }

    public boolean isSuccess() { return success; }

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
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public interface Handler extends EventHandler {
        public void handle(FileRenameEvent event, EventContext context);
    }

    @Override
    public String toString() {
        int mode = FileUploadEvent.getMode();
        String result = new StringBuilder().append( stringTable[18] )
                .append(id).append( '\'' ).append( stringTable[20] )
                .append(applicationInstanceId).append( '\'' ).append( stringTable[1] ).append(domainName)
                .append( '\'' ).append( stringTable[5] ).append(calendar)
                .append( stringTable[11] ).append(localAddress)
                .append( stringTable[13] ).append(remoteAddress).append( stringTable[17] )
                .append(sessionid).append( '\'' ).append( stringTable[6] ).append(username)
                .append( '\'' ).append( stringTable[10] ).append(usernameName).append( '\'' ).append( stringTable[12] )
                .append(usernameEmail).append( '\'' ).append( stringTable[15] ).append(file)
                .append( stringTable[7] ).append(filename).append( '\'' ).append( stringTable[8] ).append(currentDirectory)
                .append( '\'' ).append( stringTable[14] ).append(localPath).append( '\'' )
                .append( stringTable[16] ).append(localDirectory).append( '\'' ).append( stringTable[19] )
                .append(destination).append( stringTable[4] ).append(newName)
                .append( '\'' ).append( stringTable[2] ).append(newDirectory).append( '\'' )
                .append( stringTable[21] ).append(newLocalPath).append( '\'' ).append( stringTable[9] )
                .append(newLocalDirectory).append( '\'' ).append( stringTable[3] ).append(success)
                .append( '}' ).toString();
        if (mode == 0) {
            Parameters.setMode(new int[4]);
        }
        return result;
    }
}
