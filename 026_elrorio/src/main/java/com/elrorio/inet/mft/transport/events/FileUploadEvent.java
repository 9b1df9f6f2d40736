package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.EventContext;
import com.elrorio.util.Resources;
import com.elrorio.util.EventHandler;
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


    public static Resources getHelp() {
        return new Resources(strings[10]);
    }

    public FileUploadEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, String dropZone, long bytes, long elapsed, Map<String, Object> attributes, boolean success) {
        super(id, attributes);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.account = account;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.groupName = file.getPath() != null ? file.getPath() : "";
        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = VirtualFiles.pathOf(file.getOwner()) + VirtualFiles.separator();
        this.localPath = file instanceof LocalFile ? ((LocalFile) file).getLocalPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.dropZone = dropZone;
        this.bytes = bytes;
        this.elapsed = elapsed;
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
    public void accept(Handler visitor, EventContext context) {
        visitor.handle(this, context);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[8]).append(id).append('\'')
                .append(strings[12]).append(applicationInstanceId).append('\'')
                .append(strings[3]).append(domainName).append('\'')
                .append(strings[14]).append(localAddress)
                .append(strings[17]).append(remoteAddress)
                .append(strings[13]).append(sessionid).append('\'')
                .append(strings[9]).append(username).append('\'')
                .append(strings[1]).append(usernameName).append('\'')
                .append(strings[5]).append(usernameEmail).append('\'')
                .append(strings[2]).append(filename).append('\'')
                .append(strings[0]).append(currentDirectory).append('\'')
                .append(strings[7]).append(localPath).append('\'')
                .append(strings[11]).append(localDirectory).append('\'')
                .append(strings[4]).append(dropZone).append('\'')
                .append(strings[16]).append(bytes)
                .append(strings[15]).append(elapsed)
                .append(strings[6]).append(attributes)
                .append(strings[18]).append(success)
                .append('}').toString();
    }

    public interface Handler extends EventHandler {
        void handle(FileUploadEvent event, EventContext context);
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isNotInitialized() {
        return !isInitialized();
    }

    private static boolean initialized;
    private static final String[] strings;

    static {
        String[] decoded = new String[19];
        setInitialized(true);
        int count = decodeSegment(decoded, 0, "", '\u0014', 69);
        decodeSegment(decoded, count, "", '\u0010', 36);
        strings = decoded;
    }

    // Decodes one block of length-prefixed, XOR-masked string table entries into target, starting at count.
    private static int decodeSegment(String[] target, int count, String data, int firstLength, int key) {
        int[] masks = {16, 47, 103, 91, 46, 47, 55};
        int length = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            }
            target[count++] = new String(chars).intern();
            if ((index += length) >= data.length()) {
                return count;
            }
            length = data.charAt(index);
        }
    }
}
