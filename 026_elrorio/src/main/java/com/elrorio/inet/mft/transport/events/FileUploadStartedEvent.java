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


    public static Resources getHelp() {
        return new Resources(strings[13]);
    }

    public FileUploadStartedEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, boolean success) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.filename = file.getName();
        this.currentDirectory = VirtualFiles.pathOf(file.getOwner()) + VirtualFiles.separator();
        this.localPath = file instanceof LocalFile ? ((LocalFile) file).getLocalPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.success = success;
    }

    @Override
    public void accept(Handler visitor, EventContext context) {
        visitor.handle(this, context);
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

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[12]).append(id).append('\'')
                .append(strings[6]).append(applicationInstanceId).append('\'')
                .append(strings[5]).append(domainName).append('\'')
                .append(strings[9]).append(localAddress)
                .append(strings[11]).append(remoteAddress)
                .append(strings[4]).append(sessionid).append('\'')
                .append(strings[0]).append(username).append('\'')
                .append(strings[10]).append(usernameName).append('\'')
                .append(strings[14]).append(usernameEmail).append('\'')
                .append(strings[1]).append(filename).append('\'')
                .append(strings[3]).append(currentDirectory).append('\'')
                .append(strings[8]).append(localPath).append('\'')
                .append(strings[7]).append(localDirectory).append('\'')
                .append(strings[2]).append(success)
                .append('}').toString();
    }
    public interface Handler extends EventHandler {
        void handle(FileUploadStartedEvent event, EventContext context);
    }
    private static final String[] strings;

    static {
        String[] decoded = new String[15];
        int count = decodeSegment(decoded, 0, "", '\f', 73);
        decodeSegment(decoded, count, "", '?', 44);
        strings = decoded;
    }

    // Decodes one block of length-prefixed, XOR-masked string table entries into target, starting at count.
    private static int decodeSegment(String[] target, int count, String data, int firstLength, int key) {
        int[] masks = {105, 15, 109, 42, 121, 32, 120};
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
