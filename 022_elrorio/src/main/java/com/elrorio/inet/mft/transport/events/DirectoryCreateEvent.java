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

public class DirectoryCreateEvent extends DomainEvent<DirectoryCreateEvent.Handler> {

    public interface Handler extends EventHandler2 {
        void handle(DirectoryCreateEvent e, EventBus eventBus);
    }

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

    public DirectoryCreateEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress,
                                String sessionid, Account account, VirtualFile file, boolean success) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.filename = file.getName();
        this.currentDirectory = VfsPaths.parent(file.getPath()) + VfsPaths.separator();
        this.localPath = (file instanceof LocalVirtualFile) ? ((LocalVirtualFile)file).getAbsolutePath().replace('\\', '/') : "";
        this.localDirectory = (this.localPath.length() > 0) ? new File(this.localPath).getParent() : "";
        this.success = success;
    }

    @Override
    public void accept(Handler handler, EventBus eventBus) {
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
        return filename;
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

    public String getLocalDir() {
        return localDirectory;
    }

    public boolean isSuccess() {
        return success;
    }

    public static Resources getHelp() {
        return new Resources(strings[5]);
    }

    @Override
    public String toString() {
        return strings[8]+ id +'\''+ strings[13]+ applicationInstanceId +'\''+ strings[12]+ domainName +'\''+ strings[3]+calendar+ strings[14]+ localAddress+ strings[0]+ remoteAddress+ strings[10]+ sessionid +'\''+ strings[15]+ username +'\''+ strings[9]+ usernameName +'\''+ strings[6]+ usernameEmail +'\''+ strings[2]+ filename +'\''+ strings[7]+ currentDirectory +'\''+ strings[4]+ localPath +'\''+ strings[1]+ localDirectory +'\''+ strings[11]+ success +'}';
    }

    private static final String[] strings;
    // Decodes the string table: two length-prefixed blobs, each XOR-ed with its own key
    static
    {
        String[] strs = new String[16];
        int si = 0;
        String str ="";
        int strlen = str.length();
        int d = 16;
        int key = 38;
        int d4 = -1;
        boolean secondPart = false;
        while (true) {
            d4++;
            char[] chars = str.substring(d4, d4 + d).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int k;
                switch (i % 7) {
                    case 0:
                        k = 90;
                        break;
                    case 1:
                        k = 26;
                        break;
                    case 2:
                        k = 103;
                        break;
                    case 3:
                        k = 16;
                        break;
                    case 4:
                        k = 45;
                        break;
                    case 5:
                        k = 60;
                        break;
                    default:
                        k = 119;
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
            d = 15;
            key = 4;
            d4 = -1;
            secondPart = true;
        }
        strings = strs;
    }
}
