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

public class FileDownloadEvent
        extends DomainEvent<FileDownloadEvent.Handler> {
    
    private TransportAddress localAddress, remoteAddress;
    private String sessionid;
    private transient Account account;
    private String username, usernameName, usernameEmail;
    private transient VirtualFile file;
    private String filename, currentDirectory;
    private String localPath, localDirectory;
    private long bytes, elapsed;
    private boolean success;


    private static final String[] strings;

    // Decodes the packed string table used by getHelp and toString.
    static
    {
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 10;
        int position = -1;
        int key = 87;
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
                    mask = 126;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 73;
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
            chunkLength = 20;
            position = -1;
            key = 65;
            secondPart = true;
        }
        strings = decoded;
    }

    public static Resources getHelp()
    {
        Resources h = new Resources(strings[6]);
        return h;
    }

    public FileDownloadEvent(String domainName, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid,
            Account account, VirtualFile file, long bytes, long elapsed, boolean success)
    {
        super(domainName);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.account = account;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = PathUtils.normalize(file.getParentPath()) + PathUtils.separator();
        this.localPath = file instanceof DlpAwareItem ? ((DlpAwareItem) file).getLocalPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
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

    public long getBytes() {
        return bytes;
    }

    public long getElapsed() {
        return bytes > 0 ? elapsed : 0;
    }

    public long getThroughput() {
        return elapsed > 0 ? bytes * 1000 / elapsed : 0;
    }
    
    public VirtualFile file() {
        return file;
    }
    
    public Account account() {
        return account;
    }

    @Override
    public void accept(Handler handler, EventContext ctx) {
        handler.handle(this, ctx);
    }

    @Override
    public String toString() {
        return strings[2] + id + '\'' +
                strings[1] + applicationInstanceId + '\'' +
                strings[13] + domainName + '\'' +
                strings[8] + calendar +
                strings[5] + localAddress +
                strings[17] + remoteAddress +
                strings[7] + sessionid + '\'' +
                strings[9] + username + '\'' +
                strings[11] + usernameName + '\'' +
                strings[3] + usernameEmail + '\'' +
                strings[12] + filename + '\'' +
                strings[16] + currentDirectory + '\'' +
                strings[14] + localPath + '\'' +
                strings[4] + localDirectory + '\'' +
                strings[10] + bytes +
                strings[0] + elapsed +
                strings[15] + success +
                '}';
    }

    public static interface Handler extends EventHandler {
        void handle(FileDownloadEvent e, EventContext ctx);
    }
}
