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

public class FileUploadStartedEvent extends DomainEvent<FileUploadStartedEvent.Handler> {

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

    public FileUploadStartedEvent(
        String id,
        TransportAddress localAddress,
        TransportAddress remoteAddress,
        String sessionid,
        Account account,
        VirtualFile file,
        boolean success
    ) {
        super(id);

        this.localAddress       = localAddress;
        this.remoteAddress      = remoteAddress;
        this.sessionid          = sessionid;
        this.username           = account != null ? account.getLogin() : "";
        this.usernameName       = account != null ? account.getUsername() : "";
        this.usernameEmail      = account != null ? account.getEmailAddress() : "";
        this.filename           = file.getName();
        this.currentDirectory   = VfsPaths.pathOf(file.getDirectory()) + VfsPaths.separator();
        this.localPath          = file instanceof KeyedVirtualFile ? ((KeyedVirtualFile) file).localPath().replace('\\',
            '/') : "";
        this.localDirectory     = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.success            = success;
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

    public interface Handler extends EventHandler {
        void handle(FileUploadStartedEvent event, EventContext context);
    }

    @Override
    public String toString() {
        return strings[11] + id + '\'' + strings[10] + applicationInstanceId + '\'' + strings[0] + domainName + '\'' + strings[9] + localAddress + strings[7] + remoteAddress + strings[3] + sessionid + '\'' + strings[6] + username + '\'' + strings[4] + usernameName + '\'' + strings[8] + usernameEmail + '\'' + strings[1] + filename + '\'' + strings[13] + currentDirectory + '\'' + strings[14] + localPath + '\'' + strings[12] + localDirectory + '\'' + strings[2] + success + '}';
    }

    public static Resources getHelp() {
        return new Resources(strings[5]);
    }

    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[15];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u000e';
        int offset = -1;
        outer: while (true) {
            int key = 96;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int lastLimit = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0014';
                                    offset = -1;
                                    break;
                            }
                            key = 26;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] targetChars = target;
                        int charIndex = targetIndex;
                        int baseKey = xorKey;
                        char original = target[targetIndex];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 18;
                                break;
                            case 1:
                                salt = 114;
                                break;
                            case 2:
                                salt = 24;
                                break;
                            case 3:
                                salt = 14;
                                break;
                            case 4:
                                salt = 66;
                                break;
                            case 5:
                                salt = 45;
                                break;
                            default:
                                salt = 41;
                                break;
                        }
                        targetChars[charIndex] = (char) (original ^ (baseKey ^ salt));
                        position++;
                        if (currentKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

}
