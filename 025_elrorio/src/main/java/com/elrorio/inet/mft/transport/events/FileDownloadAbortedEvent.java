package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.DlpAwareItem;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.EventContext;
import com.elrorio.util.Resources;
import com.elrorio.util.EventHandler;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class FileDownloadAbortedEvent
        extends DomainEvent<FileDownloadAbortedEvent.Handler> {

    private TransportAddress localAddress, remoteAddress;
    private String sessionid;
    private String username, usernameName, usernameEmail;
    private String filename, currentDirectory;
    private String localPath, localDirectory;
    private boolean success;


    private static final String[] strings;

    // Decodes the packed string table used by getHelp and toString.
    static
    {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 16;
        int position = -1;
        int key = 61;
        boolean secondPart = false;
        while (true)
        {
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 58;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart)
                break;
            packed = "";
            packedLength = "".length();
            chunkLength = 13;
            position = -1;
            key = 25;
            secondPart = true;
        }
        strings = decoded;
    }

    public static Resources getHelp()
    {
        Resources h = new Resources(strings[13]);
        return h;
    }

    public FileDownloadAbortedEvent(String domainName, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, boolean success)
    {
        super(domainName);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.filename = file.getName();
        this.currentDirectory = PathUtils.normalize(file.getParentPath()) + PathUtils.separator();
        this.localPath = file instanceof DlpAwareItem ? ((DlpAwareItem) file).getLocalPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.success = success;
    }

    @Override
    public void accept(Handler handler, EventContext ctx) {
        handler.handle(this, ctx);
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
        return strings[9] + id + '\'' +
                strings[5] + applicationInstanceId + '\'' +
                strings[1] + domainName + '\'' +
                strings[10] + calendar +
                strings[3] + localAddress +
                strings[0] + remoteAddress +
                strings[6] + sessionid + '\'' +
                strings[12] + username + '\'' +
                strings[8] + usernameName + '\'' +
                strings[11] + usernameEmail + '\'' +
                strings[7] + filename + '\'' +
                strings[2] + currentDirectory + '\'' +
                strings[14] + localPath + '\'' +
                strings[4] + localDirectory + '\'' +
                strings[15] + success +
                '}';
    }

    public static interface Handler extends EventHandler {
        void handle(FileDownloadAbortedEvent e, EventContext ctx);
    }
}
