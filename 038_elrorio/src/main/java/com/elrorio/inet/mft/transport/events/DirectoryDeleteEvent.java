package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.inet.vfs.LocalVfsFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class DirectoryDeleteEvent extends DomainEvent<DirectoryDeleteEvent.Handler> {

    
    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private String sessionid;
    private transient Account account;
    private String username;
    private String usernameName;
    private String usernameEmail;
    private transient FileSystem2 file;
    private String filename;
    private String currentDirectory;
    private String localPath;
    private String localDirectory;
    private boolean success;

    public static com.elrorio.util.Resources getHelp() {
        return new com.elrorio.util.Resources(lookupStrings[7]);
    }
    public DirectoryDeleteEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionId, Account account, FileSystem2 i_file, boolean success)

    {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionId;

        Parameters.assertNotNull(account);
        this.account = account;
        this.username = account.getLogin();
        this.usernameName = account.getUsername();
        this.usernameEmail = account.getEmailAddress();


        this.file = i_file;
        filename = i_file.getName();
        currentDirectory = VfsPaths.format(i_file.getParentPath()) + VfsPaths.separator();

        localPath = file instanceof LocalVfsFile ? ((LocalVfsFile)file).getLocalPath().replace('\\', '/') : "";
        localDirectory = localPath.length() > 0 ? new File(localPath).getParent() : "";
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

    public String getLocalDir() {
        return localDirectory;
    }

    public boolean isSuccess(){
        return success;
    }

    
    public FileSystem2 file() {
        return file;
    }

    public Account account(){
        return  account;
    }

    @Override
    public void accept(Handler i_handler, EventContext i_ctx) {
        i_handler.handle(this, i_ctx);
    }

    @Override
    public String toString() {
        String[] strings = lookupStrings;
        return strings[5] + this.id + '\'' + strings[0] + this.applicationInstanceId + '\'' + strings[1] + this.domainName + '\'' + strings[10] + this.localAddress + strings[4] + this.remoteAddress + strings[3] + this.sessionid + '\'' + strings[6] + this.username + '\'' + strings[12] + this.usernameName + '\'' + strings[2] + this.usernameEmail + '\'' + strings[13] + this.filename + '\'' + strings[8] + this.currentDirectory + '\'' + strings[11] + this.localPath + '\'' + strings[14] + this.localDirectory + '\'' + strings[9] + this.success + '}';
    }
    public interface Handler extends EventHandler {
        void handle(DirectoryDeleteEvent i_event, EventContext i_ctx);
    }
    private static final String[] lookupStrings;

    // Decodes the lookup strings used by getHelp() and toString().
    static {
        String[] strings = new String[15];
        int i = 0;
        String str = "";
        int stringLength = str.length();
        int chunkLength = '\u0019';
        int currentIndex = -1;
        int key = 52;
        boolean secondBlock = false;
        while (true) {
            currentIndex++;
            char[] decryptedCharArray = str.substring(currentIndex, currentIndex + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                decryptedCharArray[charIndex] = (char) (decryptedCharArray[charIndex] ^ (key ^ mask));
            } while (++charIndex < decryptedCharArray.length);
            strings[i++] = new String(decryptedCharArray).intern();
            currentIndex += chunkLength;
            if (currentIndex < stringLength) {
                chunkLength = str.charAt(currentIndex);
                continue;
            }
            if (secondBlock) {
                break;
            }
            str = "";
            stringLength = str.length();
            chunkLength = '\f';
            currentIndex = -1;
            key = 87;
            secondBlock = true;
        }
        lookupStrings = strings;
    }
}
