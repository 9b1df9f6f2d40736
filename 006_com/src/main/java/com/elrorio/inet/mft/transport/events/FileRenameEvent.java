package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.VfsPaths;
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
    private static final String[] STRINGS;

    // Decodes the packed string table used by getHelp and toString.
    static {
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0012';
        int position = -1;
        int key = 2;
        boolean secondPass = false;
        int[] mask = {22, 2, 93, 95, 65, 102, 19};
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0010';
            position = -1;
            key = 9;
            secondPass = true;
        }
        STRINGS = decoded;
    }

    public static Resources getHelp() {
        return new Resources(STRINGS[5]);
    }

    public FileRenameEvent(
            String eventId,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            String sessionid,
            Account account,
            VirtualFile file,
            VirtualFile destination,
            boolean success) {
        super(eventId);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.account = account;
        username = account!=null ? account.getLogin() : "";
        usernameName = account!=null ? account.getUsername() : "";
        usernameEmail = account!=null ? account.getEmailAddress() : "";
        this.file = file;
        filename = file.getName();
        currentDirectory = VfsPaths.parent(file.getPath()) + VfsPaths.separator();
        localPath = (file instanceof LocalFile) ? ((LocalFile) file).getRealPath().replace('\\', '/') : "";
        localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.destination = destination;
        newName = destination.getName();
        newDirectory = VfsPaths.parent(destination.getPath()) + VfsPaths.separator();
        newLocalPath = (destination instanceof LocalFile) ? ((LocalFile) destination).getRealPath().replace('\\', '/') : "";
        newLocalDirectory = newLocalPath.length() > 0 ? new File(newLocalPath).getParent() : "";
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

    public String getNewName() {
        return newName;
    }

    public String getNewDir() {
        return newDirectory;
    }

    public String getNewLocalPath() {
        return newLocalPath;
    }

    public String getNewFile() {
        return newLocalPath;
    }

    public String getNewLocalDir() {
        return newLocalDirectory;
    }

    public boolean isSuccess() {
        return success;
    }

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
    public void accept(Handler handler, EventContext eventContext) {
        handler.handle(this, eventContext);
    }

    @Override
    public String toString() {
        boolean flag = UserLoginEvent.isFlagSet();
        StringBuilder builder = new StringBuilder();
        String[] strings = FileRenameEvent.STRINGS;
        String result = builder.append(strings[17]).append(id).append('\'').append(strings[12]).append(applicationInstanceId)
                .append('\'').append(strings[8]).append(domainName).append('\'').append(strings[14]).append(localAddress)
                .append(strings[19]).append(remoteAddress).append(strings[10]).append(sessionid).append('\'').append(strings[20])
                .append(username).append('\'').append(strings[16]).append(usernameName).append('\'').append(strings[9])
                .append(usernameEmail).append('\'').append(strings[1]).append(file).append(strings[18]).append(filename)
                .append('\'').append(strings[6]).append(currentDirectory).append('\'').append(strings[11]).append(localPath)
                .append('\'').append(strings[0]).append(localDirectory).append('\'').append(strings[4]).append(destination)
                .append(strings[13]).append(newName).append('\'').append(strings[3]).append(newDirectory).append('\'').append(strings[2])
                .append(newLocalPath).append('\'').append(strings[15]).append(newLocalDirectory).append('\'').append(strings[7])
                .append(success).append('}').toString();
        if (!flag) {
            Parameters.setFlags(new int[4]);
        }
        return result;
    }

    public interface Handler extends EventHandler {
        void handle(FileRenameEvent event, EventContext eventContext);
    }

}
