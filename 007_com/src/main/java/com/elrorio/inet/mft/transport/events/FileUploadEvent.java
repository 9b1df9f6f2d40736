package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.KeyedVirtualFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;
import java.util.Map;

public class FileUploadEvent extends DomainEvent<FileUploadEvent.Handler> {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;

    private String sessionid;

    private transient Account account;
    private String username;
    private String usernameName;
    private String usernameEmail;
    private String groupName;

    private transient VirtualFile file;
    private String filename;
    private String currentDirectory;
    private String localPath;
    private String localDirectory;

    private String dropZone;

    private long bytes;
    private long elapsed;

    private boolean success;

   public FileUploadEvent(
        String id,
        TransportAddress localAddress,
        TransportAddress remoteAddress,
        String sessionid,
        Account account,
        VirtualFile file,
        String dropZone,
        long bytes,
        long elapsed,
        Map<String, Object> attributes,
        boolean success
    ) {
        super(id, attributes);

        this.localAddress       = localAddress;
        this.remoteAddress      = remoteAddress;
        this.sessionid          = sessionid;
        this.account            = account;
        this.username           = account != null ? account.getLogin() : "";
        this.usernameName       = account != null ? account.getUsername() : "";
        this.usernameEmail      = account != null ? account.getEmailAddress() : "";
        this.groupName          = file.getGroup() != null ? file.getGroup() : "";
        this.file               = file;
        this.filename           = file.getName();
        this.currentDirectory   = VfsPaths.pathOf(file.getDirectory()) + VfsPaths.separator();
        this.localPath          = file instanceof KeyedVirtualFile ? ((KeyedVirtualFile) file).localPath().replace('\\',
            '/') : "";
        this.localDirectory     = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.dropZone           = dropZone;
        this.bytes              = bytes;
        this.elapsed            = elapsed;
        this.success            = success;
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

    public String getCurrentDirGroup() {
        return groupName;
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

    public String getDropZone() {
        return dropZone;
    }

    public boolean isSuccess() {
        return success;
    }

    public long getBytes() {
        return bytes;
    }

    public long getElapsed() {
        return bytes > 0 ? elapsed : 0;
    }

    public long getThroughput() {
        return elapsed > 0 ? bytes * 1000 / elapsed : 0;
    }

    public boolean isFormDataFound() {
        return isCustomAttributePresent();
    }

    public VirtualFile file() {
        return file;
    }

    public Account account() {
        return account;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public interface Handler extends EventHandler {
        void handle(FileUploadEvent event, EventContext context);
    }

    @Override
    public String toString() {
        return strings[4] + id + '\'' + strings[3] + applicationInstanceId + '\'' + strings[1] + domainName + '\'' + strings[8] + localAddress + strings[18] + remoteAddress + strings[7] + sessionid + '\'' + strings[6] + username + '\'' + strings[2] + usernameName + '\'' + strings[12] + usernameEmail + '\'' + strings[16] + filename + '\'' + strings[10] + currentDirectory + '\'' + strings[11] + localPath + '\'' + strings[9] + localDirectory + '\'' + strings[0] + dropZone + '\'' + strings[15] + bytes + strings[5] + elapsed + strings[13] + attributes + strings[14] + success + '}';
    }

    public static Resources getHelp() {
        return new Resources(strings[17]);
    }

    public static void setParameters(Parameters[] parameters) {
        FileUploadEvent.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static Parameters[] parameters;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[19];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\f';
        int offset = -1;
        setParameters((Parameters[]) null);
        outer: while (true) {
            int key = 107;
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
                                    packedLength = ""
                                            .length();
                                    chunkLength = '8';
                                    offset = -1;
                                    break;
                            }
                            key = 43;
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
                                salt = 35;
                                break;
                            case 1:
                                salt = 14;
                                break;
                            case 2:
                                salt = 28;
                                break;
                            case 3:
                                salt = 106;
                                break;
                            case 4:
                                salt = 117;
                                break;
                            case 5:
                                salt = 20;
                                break;
                            default:
                                salt = 64;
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

    private static final String[] strings;

}
