package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualPathEntry;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class DirectoryChangeEvent extends DomainEvent<DirectoryChangeEvent.Handler> {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private String sessionid;
    private String username;
    private String usernameName;
    private String usernameEmail;
    private String name;
    private String currentDirectory;
    private String localPath;
    private String localDirectory;
    private String path;
    private String newName;
    private String newPath;
    private String newLocalPath;
    private boolean success;

    public static Resources getHelp() {
        return new Resources(labels[9]);
    }

    public DirectoryChangeEvent(
            String id,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            String sessionid,
            Account account,
            VirtualFile vfile,
            VirtualFile newvfile,
            boolean success)
    {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.name = vfile.getName();
        this.currentDirectory = PathUtils.parentPath(vfile.getPath()) + PathUtils.separator();
        this.localPath = vfile instanceof VirtualPathEntry
                ? ((VirtualPathEntry) vfile).getLocalPath().replace('\\', '/')
                : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.path = vfile.getPath() + PathUtils.separator();
        this.newName = newvfile.getName();
        this.newPath = newvfile.getPath() + PathUtils.separator();
        this.newLocalPath = newvfile instanceof VirtualPathEntry
                ? ((VirtualPathEntry) newvfile).getLocalPath().replace('\\', '/')
                : "";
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
        return name;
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

    public String getPath() {
        return path;
    }

    public String getNewName() {
        return newName;
    }

    public String getNewPath() {
        return newPath;
    }

    public String getNewLocalPath() {
        return newLocalPath;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        FileUploadEvent.getMarker();
        String result = new StringBuilder()
                .append(labels[15]).append(id).append('\'')
                .append(labels[14]).append(applicationInstanceId).append('\'')
                .append(labels[19]).append(domainName).append('\'')
                .append(labels[13]).append(calendar)
                .append(labels[6]).append(localAddress)
                .append(labels[5]).append(remoteAddress)
                .append(labels[3]).append(sessionid).append('\'')
                .append(labels[11]).append(username).append('\'')
                .append(labels[16]).append(usernameName).append('\'')
                .append(labels[8]).append(usernameEmail).append('\'')
                .append(labels[18]).append(name).append('\'')
                .append(labels[0]).append(currentDirectory).append('\'')
                .append(labels[10]).append(localPath).append('\'')
                .append(labels[2]).append(localDirectory).append('\'')
                .append(labels[12]).append(path).append('\'')
                .append(labels[7]).append(newName).append('\'')
                .append(labels[4]).append(newPath).append('\'')
                .append(labels[17]).append(newLocalPath).append('\'')
                .append(labels[1]).append(success)
                .append('}').toString();
        if (Parameters.getMarker() != null) {
            FileUploadEvent.setMarker("");
        }
        return result;
    }

    public interface Handler extends EventHandler {
         void handle(DirectoryChangeEvent event, EventContext context);
    }

    private static final String[] labels;

    // XOR-decodes the packed string table: two parts, each a run of length-prefixed chunks with its own key
    static {
        String[] packed = {"", ""};
        int[] firstLengths = {20, 8};
        int[] keys = {16, 9};
        int[] mask = {105, 99, 20, 91, 60, 47, 50};
        String[] decoded = new String[20];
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
