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
 * Fired when a file download is aborted.
 */
public class FileDownloadAbortedEvent extends DomainEvent<FileDownloadAbortedEvent.Handler> {

    public interface Handler extends EventHandler2 {
        void handle(final FileDownloadAbortedEvent event, final EventBus bus);
    }

    private static final String[] abortedEventStrings;
    public static Resources getHelp() {
        return new Resources(abortedEventStrings[11]);
    }

    // Unpacks the string table: two packed parts, each a series of length-prefixed segments.
    static {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 14;
        int offset = -1;
        int seed = 20;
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
                segmentLength = 13;
                offset = -1;
                seed = 111;
                secondPart = true;
            } else {
                break;
            }
        }
        abortedEventStrings = decoded;
    }

    private static String decode(final String segment, final int seed) {
        final char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 98;
                    break;
                case 4:
                    key = 68;
                    break;
                case 5:
                    key = 64;
                    break;
                default:
                    key = 35;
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
    private String username;
    private String usernameName;
    private String usernameEmail;
    private String filename;
    private String currentDirectory;
    private String localPath;
    private String localDirectory;
    private boolean success;

    public FileDownloadAbortedEvent(final String id,final TransportAddress localAddress,final TransportAddress remoteAddress,final String sessionid,
                                    final Account usernameAccount,final VirtualFile file, final boolean success) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = null != usernameAccount ? usernameAccount.getLogin() : "";
        this.usernameName = null != usernameAccount ? usernameAccount.getUsername() : "";
        this.usernameEmail = null != usernameAccount ? usernameAccount.getEmailAddress() : "";
        this.filename = file.getName();
        this.currentDirectory = VfsPaths.parent(file.getPath()) + VfsPaths.separator();
        this.localPath = file instanceof LocalVirtualFile ? ((LocalVirtualFile)file).getAbsolutePath().replace('\\', '/') : "";
        this.localDirectory = 0 < localPath.length() ? new File(localPath).getParent() : "";
        this.success = success;
    }

    @Override
    public void accept(final Handler handler, final EventBus bus) {
        handler.handle(this, bus);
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

    @Override
    public String toString() {
        final StringBuilder b = new StringBuilder();
        b.append(abortedEventStrings[7]).append(id).append('\'');
        b.append(abortedEventStrings[9]).append(applicationInstanceId).append('\'');
        b.append(abortedEventStrings[0]).append(domainName).append('\'');
        b.append(abortedEventStrings[8]).append(calendar);
        b.append(abortedEventStrings[10]).append(localAddress);
        b.append(abortedEventStrings[12]).append(remoteAddress);
        b.append(abortedEventStrings[14]).append(sessionid).append('\'');
        b.append(abortedEventStrings[13]).append(username).append('\'');
        b.append(abortedEventStrings[1]).append(usernameName).append('\'');
        b.append(abortedEventStrings[15]).append(usernameEmail).append('\'');
        b.append(abortedEventStrings[6]).append(filename).append('\'');
        b.append(abortedEventStrings[2]).append(currentDirectory).append('\'');
        b.append(abortedEventStrings[4]).append(localPath).append('\'');
        b.append(abortedEventStrings[3]).append(localDirectory).append('\'');
        b.append(abortedEventStrings[5]).append(success);
        b.append('}');
        return b.toString();
    }

}
