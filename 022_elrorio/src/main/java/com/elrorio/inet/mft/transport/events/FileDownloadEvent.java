package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Resources;
import com.elrorio.util.EventHandler2;
import com.elrorio.util.EventBus;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

/**
 * Fired when a file download ends, successfully or not.
 */
public class FileDownloadEvent extends DomainEvent<FileDownloadEvent.Handler> {

    public interface Handler extends EventHandler2 {
        void handle(final FileDownloadEvent event, final EventBus bus);
    }

    private static final String[] downloadEventStrings;
    public static Resources getHelp() {
        return new Resources(downloadEventStrings[3]);
    }

    // Unpacks the string table: two packed parts, each a series of length-prefixed segments.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 25;
        int offset = -1;
        int seed = 37;
        boolean secondPart = false;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + segmentLength), seed);
            offset += segmentLength;
            if (offset < packedLength) {
                segmentLength = packed.charAt(offset);
            } else if (!secondPart) {
                packed = "";
                packedLength = "".length();
                segmentLength = 20;
                offset = -1;
                seed = 78;
                secondPart = true;
            } else {
                break;
            }
        }
        downloadEventStrings = decoded;
    }

    private static String decode(final String segment, final int seed) {
        final char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 121;
                    break;
                case 4:
                    key = 40;
                    break;
                case 5:
                    key = 118;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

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
    private long bytes;
    private long elapsed;
    private boolean success;    

    public FileDownloadEvent(final String id,final TransportAddress localAddress,final TransportAddress remoteAddress,final String sessionid, 
            final Account usernameAccount, final VirtualFile file, final long bytes, final long elapsed, final boolean success) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.account = usernameAccount;
        this.username = null != usernameAccount ? usernameAccount.getLogin() : "";
        this.usernameName = null != usernameAccount ? usernameAccount.getUsername() : "";
        this.usernameEmail = null != usernameAccount ? usernameAccount.getEmailAddress() : "";
        this.file = file;
        this.filename = file.getName();
        this.currentDirectory = VfsPaths.parent(file.getPath()) + VfsPaths.separator();
        this.localPath = file instanceof LocalVirtualFile ? ((LocalVirtualFile)file).getAbsolutePath().replace('\\', '/') : "";
        this.localDirectory = 0 < localPath.length() ? new File(localPath).getParent() : "";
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
        return 0 < localPath.length();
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
        return 0 < bytes? elapsed : 0l;
    }

    public long getThroughput() {
        return 0 < elapsed? bytes * 1000l / elapsed : 0l;
    }

    public VirtualFile file() {
        return file;
    }

    public Account account() {
        return account;
    }
    @Override
    public void accept(final Handler handler, final EventBus bus) {
        handler.handle(this, bus);
    }

    @Override
    public String toString() {
        final StringBuilder b = new StringBuilder();
        b.append(downloadEventStrings[8]).append(id).append('\'');
        b.append(downloadEventStrings[0]).append(applicationInstanceId).append('\'');
        b.append(downloadEventStrings[2]).append(domainName).append('\'');
        b.append(downloadEventStrings[13]).append(calendar);
        b.append(downloadEventStrings[14]).append(localAddress);
        b.append(downloadEventStrings[11]).append(remoteAddress);
        b.append(downloadEventStrings[12]).append(sessionid).append('\'');
        b.append(downloadEventStrings[17]).append(username).append('\'');
        b.append(downloadEventStrings[7]).append(usernameName).append('\'');
        b.append(downloadEventStrings[9]).append(usernameEmail).append('\'');
        b.append(downloadEventStrings[6]).append(filename).append('\'');
        b.append(downloadEventStrings[16]).append(currentDirectory).append('\'');
        b.append(downloadEventStrings[4]).append(localPath).append('\'');
        b.append(downloadEventStrings[5]).append(localDirectory).append('\'');
        b.append(downloadEventStrings[1]).append(bytes);
        b.append(downloadEventStrings[15]).append(elapsed);
        b.append(downloadEventStrings[10]).append(success);
        b.append('}');
        return b.toString();
    }

}
