package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualPathEntry;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class DirectoryCreateEvent extends DomainEvent<DirectoryCreateEvent.Handler> {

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
        return new Resources(labels[3]);
    }

    public DirectoryCreateEvent(
            String id,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            String sessionid,
            Account account,
            VirtualFile vfile,
            boolean success)
    {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.filename = vfile.getName();
        this.currentDirectory = PathUtils.parentPath(vfile.getPath()) + PathUtils.separator();
        this.localPath = vfile instanceof VirtualPathEntry
                ? ((VirtualPathEntry) vfile).getLocalPath().replace('\\', '/')
                : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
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

    public boolean isLocal() {
        return localPath.length() > 0;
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

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[0]).append(id).append('\'')
                .append(labels[5]).append(applicationInstanceId).append('\'')
                .append(labels[13]).append(domainName).append('\'')
                .append(labels[7]).append(calendar)
                .append(labels[11]).append(localAddress)
                .append(labels[14]).append(remoteAddress)
                .append(labels[15]).append(sessionid).append('\'')
                .append(labels[12]).append(username).append('\'')
                .append(labels[4]).append(usernameName).append('\'')
                .append(labels[1]).append(usernameEmail).append('\'')
                .append(labels[9]).append(filename).append('\'')
                .append(labels[8]).append(currentDirectory).append('\'')
                .append(labels[10]).append(localPath).append('\'')
                .append(labels[2]).append(localDirectory).append('\'')
                .append(labels[6]).append(success)
                .append('}').toString();
    }

    public interface Handler extends EventHandler {
         void handle(DirectoryCreateEvent event, EventContext context);
    }

    private static final String[] labels;

    // XOR-decodes the packed string table: two parts, each a run of length-prefixed chunks with its own key
    static {
        String[] packed = {"", ""};
        int[] firstLengths = {26, 16};
        int[] keys = {63, 52};
        int[] mask = {88, 23, 80, 67, 32, 23, 123};
        String[] decoded = new String[16];
        int count = 0;
        for (int part = 0; part < packed.length; part++) {
            String data = packed[part];
            int chunkLength = firstLengths[part];
            int offset = 0;
            while (true) {
                char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[part] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= data.length()) {
                    break;
                }
                chunkLength = data.charAt(offset);
                offset++;
            }
        }
        labels = decoded;
    }

}
