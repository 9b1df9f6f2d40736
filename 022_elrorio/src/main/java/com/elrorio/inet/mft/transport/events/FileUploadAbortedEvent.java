package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler2;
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
    private static final String[] strings = filter();

    public static Resources getHelp() {
        return new Resources(strings[13]);
    }

    public FileUploadAbortedEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, boolean success) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account!=null?account.getLogin():"";
        this.usernameName = account!=null?account.getUsername():"";
        this.usernameEmail = account!=null?account.getEmailAddress():"";
        this.filename = file.getName();
        this.currentDirectory = VfsPaths.parent(file.getPath()) +VfsPaths.separator();
        this.localPath = file instanceof LocalVirtualFile ? ((LocalVirtualFile)file).getAbsolutePath().replace('\\','/') : "";
        this.localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
        this.success = success;
    }

    @Override
    public void accept(Handler handler, EventBus context) {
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
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.append(strings[3]).append(id).append('\'')
            .append(strings[0]).append(applicationInstanceId).append('\'')
            .append(strings[4]).append(domainName).append('\'')
            .append(strings[15]).append(calendar)
            .append(strings[14]).append(localAddress)
            .append(strings[9]).append(remoteAddress)
            .append(strings[7]).append(sessionid).append('\'')
            .append(strings[1]).append(username).append('\'')
            .append(strings[12]).append(usernameName).append('\'')
            .append(strings[10]).append(usernameEmail).append('\'')
            .append(strings[5]).append(filename).append('\'')
            .append(strings[11]).append(currentDirectory).append('\'')
            .append(strings[6]).append(localPath).append('\'')
            .append(strings[8]).append(localDirectory).append('\'')
            .append(strings[2]).append(success).append('}').toString();
    }

    public interface Handler extends EventHandler2 {
        void handle(FileUploadAbortedEvent event, EventBus context);
    }

    private static String[] filter()
    {
        String[] strings = new String[16];
        int stringLength = decode("", '\u0019', 75, strings, 0);
        decode("", '\u000f', 63, strings, stringLength);
        return strings;
    }

    // Each encoded segment after the first is preceded by a char holding its length
    private static int decode(String encoded, char transposition, int key, String[] strings, int stringLength)
    {
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + transposition).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ caesar(index)));
            } while (++index < chars.length);
            strings[stringLength++] = new String(chars).intern();
            position += transposition;
            if (position >= encoded.length()) {
                return stringLength;
            }
            transposition = encoded.charAt(position);
        }
    }

    private static int caesar(int index)
    {
        switch (index % 7)
        {
            case 0: return 35;
            case 1: return 65;
            case 2: return 92;
            case 3: return 50;
            case 4: return 84;
            case 5: return 42;
            default: return 62;
        }
    }
    
}
