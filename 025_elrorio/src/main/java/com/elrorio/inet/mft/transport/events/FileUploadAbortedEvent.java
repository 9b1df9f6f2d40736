package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DlpAwareItem;
import com.elrorio.inet.vfs.PathUtils;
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

    static {
        // Strings are stored xor-encoded in two packed blobs; each entry is preceded by its length.
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u000f';
        int position = -1;
        int key = 104;
        boolean secondBlob = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0010';
            position = -1;
            key = 1;
        }
        STRINGS = decoded;
    }

    public static Resources getHelp() {
        return new Resources(STRINGS[7]);
    }

    public FileUploadAbortedEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, 
            String sessionid, Account account, VirtualFile file, boolean success) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = account != null ? account.getLogin() : "";
        this.usernameName = account != null ? account.getUsername() : "";
        this.usernameEmail = account != null ? account.getEmailAddress() : "";
        this.filename = file.getName();
        this.currentDirectory = PathUtils.normalize(file.getDirectory()) + PathUtils.separator();
        this.localPath = file instanceof DlpAwareItem? ((DlpAwareItem)file).getLocalPath().replace('\\', '/') : "";
        this.localDirectory = localPath.length() > 0? new File(localPath).getParent() : "";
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

    public  String getSessionid() {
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
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[13]).append(id).append('\'');
        sb.append(STRINGS[10]).append(applicationInstanceId).append('\'');
        sb.append(STRINGS[12]).append(domainName).append('\'');
        sb.append(STRINGS[1]).append(calendar);
        sb.append(STRINGS[0]).append(localAddress);
        sb.append(STRINGS[14]).append(remoteAddress);
        sb.append(STRINGS[2]).append(sessionid).append('\'');
        sb.append(STRINGS[8]).append(username).append('\'');
        sb.append(STRINGS[11]).append(usernameName).append('\'');
        sb.append(STRINGS[9]).append(usernameEmail).append('\'');
        sb.append(STRINGS[4]).append(filename).append('\'');
        sb.append(STRINGS[6]).append(currentDirectory).append('\'');
        sb.append(STRINGS[15]).append(localPath).append('\'');
        sb.append(STRINGS[3]).append(localDirectory).append('\'');
        sb.append(STRINGS[5]).append(success);
        sb.append('}');
        return sb.toString();
    }

    public interface Handler extends EventHandler {
        void handle(FileUploadAbortedEvent event, EventContext ctx);
    }
}
