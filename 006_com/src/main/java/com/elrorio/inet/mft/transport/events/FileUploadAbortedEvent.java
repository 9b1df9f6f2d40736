package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class FileUploadAbortedEvent extends DomainEvent<FileUploadAbortedEvent.Handler> {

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
    private static final String[] STRINGS;

    // Decodes the packed string table used by getHelp and toString.
    static {
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\n';
        int position = -1;
        int key = 56;
        boolean secondPass = false;
        int[] mask = {95, 90, 57, 76, 117, 20, 37};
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
            segmentLength = '\u0012';
            position = -1;
            key = 124;
            secondPass = true;
        }
        STRINGS = decoded;
    }

    public static Resources getHelp() {
        return new Resources(STRINGS[8]);
    }

    public FileUploadAbortedEvent(
            String eventId,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            String sessionid,
            Account account,
            VirtualFile file,
            boolean success) {
        super(eventId);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        username = account!=null ? account.getLogin() : "";
        usernameName = account!=null ? account.getUsername() : "";
        usernameEmail = account!=null ? account.getEmailAddress() : "";
        filename = file.getName();
        currentDirectory = VfsPaths.parent(file.getPath()) + VfsPaths.separator();
        localPath = (file instanceof LocalFile) ? ((LocalFile) file).getRealPath().replace('\\', '/') : "";
        localDirectory = localPath.length() > 0 ? new File(localPath).getParent(): "";
        this.success = success;
    }

    @Override
    public void accept(Handler handler, EventContext eventContext) {
        handler.handle(this, eventContext);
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
        return  usernameEmail;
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
        StringBuilder builder = new StringBuilder();
        String[] strings = FileUploadAbortedEvent.STRINGS;
        return builder.append(strings[14]).append(id).append('\'').append(strings[5]).append(applicationInstanceId).append('\'')
                .append(strings[9]).append(domainName).append('\'').append(strings[1]).append(localAddress).append(strings[11])
                .append(remoteAddress).append(strings[3]).append(sessionid).append('\'').append(strings[10]).append(username)
                .append('\'').append(strings[6]).append(usernameName).append('\'').append(strings[4]).append(usernameEmail)
                .append('\'').append(strings[7]).append(filename).append('\'').append(strings[2]).append(currentDirectory)
                .append('\'').append(strings[12]).append(localPath).append('\'').append(strings[13]).append(localDirectory)
                .append('\'').append(strings[0]).append(success).append('}').toString();
    }

    public interface Handler extends EventHandler {
        void handle(FileUploadAbortedEvent event, EventContext eventContext);
    }

}
