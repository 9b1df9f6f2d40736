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

public class DirectoryChangeEvent extends DomainEvent<DirectoryChangeEvent.Handler> {

    public interface Handler extends EventHandler {
        void handle(DirectoryChangeEvent e, EventContext eventBus);
    }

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

    public DirectoryChangeEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress,
                                String sessionid, Account account, VirtualFile source, VirtualFile target,
                                boolean success) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.name = source.getName();
        this.currentDirectory = VfsPaths.parent(source.getPath()) + VfsPaths.separator();
        this.localPath = (source instanceof LocalFile) ? ((LocalFile) source).getRealPath().replace('\\', '/') : "";
        this.localDirectory = (this.localPath.length() > 0) ? new File(this.localPath).getParent() : "";
        this.path = source.getPath() + VfsPaths.separator();
        this.newName = target.getName();
        this.newPath = target.getPath() + VfsPaths.separator();
        this.newLocalPath = (target instanceof LocalFile) ? ((LocalFile) target).getRealPath().replace('\\', '/') : "";
        this.success = success;
    }

    @Override
    public void accept(Handler handler, EventContext eventBus) {
        handler.handle(this, eventBus);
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
        return (localPath.length() > 0);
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

    public static Resources getHelp() {
        return new Resources(strings[19]);
    }

    @Override
    public String toString() {
        return strings[2]+ id +'\''+ strings[5]+ applicationInstanceId +'\''+ strings[13]+ domainName+'\''+ strings[15]+ calendar+ strings[8]+ localAddress+ strings[14]+ remoteAddress+ strings[0]+ sessionid +'\''+ strings[18]+ username +'\''+ strings[16]+ usernameName +'\''+ strings[11]+ usernameEmail +'\''+ strings[6]+ name +'\''+ strings[7]+ currentDirectory +'\''+ strings[10]+ localPath +'\''+ strings[9]+ localDirectory +'\''+ strings[3]+ path +'\''+ strings[4]+ newName +'\''+ strings[12]+ newPath +'\''+ strings[1]+ newLocalPath +'\''+ strings[17]+ success +'}';
    }

    private static final String[] strings;
    // Decodes the string table: two length-prefixed blobs, each XOR-ed with its own key
    static
    {
        String[] strs = new String[20];
        int si = 0;
        String str ="";
        int strlen = str.length();
        int d = 13;
        int key = 45;
        int d4 = -1;
        boolean secondPart = false;
        while (true) {
            d4++;
            char[] chars = str.substring(d4, d4 + d).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int k;
                switch (i % 7) {
                    case 0:
                        k = 111;
                        break;
                    case 1:
                        k = 38;
                        break;
                    case 2:
                        k = 41;
                        break;
                    case 3:
                        k = 95;
                        break;
                    case 4:
                        k = 20;
                        break;
                    case 5:
                        k = 114;
                        break;
                    default:
                        k = 79;
                        break;
                }
                chars[i] ^= key ^ k;
            }
            strs[si++] = new String(chars).intern();
            if ((d4 += d) < strlen) {
                d = str.charAt(d4);
                continue;
            }
            if (secondPart) {
                break;
            }
            str ="";
            strlen = str.length();
            d = 12;
            key = 53;
            d4 = -1;
            secondPart = true;
        }
        strings = strs;
    }
}
