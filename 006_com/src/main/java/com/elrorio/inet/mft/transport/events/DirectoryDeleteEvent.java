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

public class DirectoryDeleteEvent extends DomainEvent<DirectoryDeleteEvent.Handler>
{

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
    private boolean success;

    public static Resources getHelp()
    {
        return new Resources(labels[5]);
    }

    public DirectoryDeleteEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress,
                                String sessionid, Account account, VirtualFile file, boolean success)
    {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        Parameters.assertNotNull(account);
        this.account = account;
        this.username = account.getLogin();
        this.usernameName = account.getUsername();
        this.usernameEmail = account.getEmailAddress();
        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = VfsPaths.parent(file.getPath()) + VfsPaths.separator();
        this.localPath = file instanceof LocalFile ?
                ((LocalFile) file).getRealPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.success = success;
    }

    public String getServerIP()
    {
        return localAddress.getHost();
    }

    public int getServerPort()
    {
        return localAddress.getPort();
    }

    public String getClientIP()
    {
        return remoteAddress.getHost();
    }

    public int getClientPort()
    {
        return remoteAddress.getPort();
    }

    public String getSessionid()
    {
        return sessionid;
    }

    public String getUsername()
    {
        return username;
    }

    public String getUsernameName()
    {
        return usernameName;
    }

    public String getUsernameEmail()
    {
        return usernameEmail;
    }

    public String getName()
    {
        return filename;
    }

    public String getCurrentDir()
    {
        return currentDirectory;
    }

    public boolean isLocal()
    {
        return localPath.length() > 0;
    }

    public String getLocalPath()
    {
        return localPath;
    }

    public String getLocalDir()
    {
        return localDirectory;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public VirtualFile file()
    {
        return file;
    }

    public Account account()
    {
        return account;
    }

    @Override
    public void accept(Handler handler, EventContext context)
    {
        handler.handle(this, context);
    }

    @Override
    public String toString()
    {
        return labels[14] + id + '\'' + labels[2] + applicationInstanceId + '\'' + labels[3] + domainName + '\'' + labels[1] + localAddress + labels[9] + remoteAddress +
                labels[6] + sessionid + '\'' + labels[7] + username + '\'' + labels[11] + usernameName + '\'' + labels[4] + usernameEmail + '\'' + labels[10] + filename + '\'' + labels[0] + currentDirectory + '\'' + labels[13] + localPath +
                '\'' + labels[8] + localDirectory + '\'' + labels[12] + success + '}';
    }

    public interface Handler extends EventHandler
    {
        void handle(DirectoryDeleteEvent event, EventContext context);
    }

    private static final String[] labels;

    // Decodes the encoded label strings used by getHelp and toString.
    static {
        String[] strings = new String[15];
        int index = 0;
        String data = "";
        int length = ""
                .length();
        char token = '\024';
        int offset = -1;
        int seed = 66;
        boolean secondPart = false;
        while (true) {
            offset++;
            String chunk = data.substring(offset, offset + token);
            char[] symbols = chunk.toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                symbols[pos] = (char) (symbols[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < symbols.length);
            strings[index++] = new String(symbols).intern();
            if ((offset += token) < length) {
                token = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = ""
                    .length();
            token = '\r';
            offset = -1;
            seed = 58;
            secondPart = true;
        }
        labels = strings;
    }
}
